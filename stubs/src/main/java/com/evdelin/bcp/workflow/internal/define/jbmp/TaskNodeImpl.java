// Stand-in for the host platform's BPMN workflow model: a task node.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.TaskNode;
import com.evdelin.bcp.workflow.define.bpmn.ext.ExtensionNode;

public class TaskNodeImpl extends ActivityNodeImpl implements TaskNode {

	private ExtensionNode extensionNode;

	@Override
	public ExtensionNode getExtensionNode() {
		return extensionNode;
	}

	@Override
	public void setExtensionNode(ExtensionNode extensionNode) {
		this.extensionNode = extensionNode;
	}
}
