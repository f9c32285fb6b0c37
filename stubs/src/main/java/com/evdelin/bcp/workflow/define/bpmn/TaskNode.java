// Stand-in for the host platform's BPMN workflow model: a task whose kind is given by its extension node.
package com.evdelin.bcp.workflow.define.bpmn;

import com.evdelin.bcp.workflow.define.bpmn.ext.ExtensionNode;

public interface TaskNode extends ActivityNode {

	ExtensionNode getExtensionNode();

	void setExtensionNode(ExtensionNode extensionNode);
}
