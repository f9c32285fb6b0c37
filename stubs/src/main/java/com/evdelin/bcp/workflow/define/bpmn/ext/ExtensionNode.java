// Stand-in for the host platform's BPMN workflow model: the platform extension that gives a task its kind.
package com.evdelin.bcp.workflow.define.bpmn.ext;

public interface ExtensionNode {

	ExtensionNodeType getType();
}
