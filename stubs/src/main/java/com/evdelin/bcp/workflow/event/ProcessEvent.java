// Stand-in for the host platform's workflow engine event.
package com.evdelin.bcp.workflow.event;

import com.evdelin.bcp.workflow.core.ProcessInstance;

public class ProcessEvent {

	private final ProcessInstance processInstance;

	public ProcessEvent(ProcessInstance processInstance) {
		this.processInstance = processInstance;
	}

	public ProcessInstance getProcessInstance() {
		return processInstance;
	}
}
