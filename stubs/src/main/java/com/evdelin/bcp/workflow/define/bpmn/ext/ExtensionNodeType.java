// Stand-in for the host platform's BPMN workflow model: the kinds of task extension.
package com.evdelin.bcp.workflow.define.bpmn.ext;

public enum ExtensionNodeType {
	SERVICE_TASK, USER_TASK, COUNTERSIGN_TASK
}
