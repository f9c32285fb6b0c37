// Stand-in for the host platform's BPMN workflow model: the service-task extension.
package com.evdelin.bcp.workflow.internal.define.jbmp.ext;

import com.evdelin.bcp.workflow.define.bpmn.ext.Caller;
import com.evdelin.bcp.workflow.define.bpmn.ext.ExtensionNodeType;
import com.evdelin.bcp.workflow.define.bpmn.ext.ServiceTaskNode;

public class ServiceTaskNodeImpl implements ServiceTaskNode {

	private Caller executeAction;

	private Caller abortAction;

	@Override
	public ExtensionNodeType getType() {
		return ExtensionNodeType.SERVICE_TASK;
	}

	@Override
	public Caller getExecuteAction() {
		return executeAction;
	}

	@Override
	public void setExecuteAction(Caller action) {
		this.executeAction = action;
	}

	@Override
	public Caller getAbortAction() {
		return abortAction;
	}

	@Override
	public void setAbortAction(Caller action) {
		this.abortAction = action;
	}
}
