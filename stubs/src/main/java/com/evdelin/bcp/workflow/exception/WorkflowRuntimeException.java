// Stand-in for the host platform's workflow engine error.
package com.evdelin.bcp.workflow.exception;

public class WorkflowRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WorkflowRuntimeException(String message) {
		super(message);
	}
}
