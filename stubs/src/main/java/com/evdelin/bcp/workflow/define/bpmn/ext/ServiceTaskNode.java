// Stand-in for the host platform's BPMN workflow model: the service-task extension of a task.
package com.evdelin.bcp.workflow.define.bpmn.ext;

public interface ServiceTaskNode extends ExtensionNode {

	Caller getExecuteAction();

	void setExecuteAction(Caller action);

	Caller getAbortAction();

	void setAbortAction(Caller action);
}
