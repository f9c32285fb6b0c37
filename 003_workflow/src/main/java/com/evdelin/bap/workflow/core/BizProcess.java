/*
 * Wraps a KObject and writes the workflow state and finish time straight into its attributes, so
 * toKObject hands back the same object with those changes.
 */
package com.evdelin.bap.workflow.core;

import com.evdelin.bcp.type.KObject;

import java.util.Date;

/**
 * 业务流程：com.evdelin.bap.workflow.datamodel.BizProcess 行的视图，设置的值直接写入该行。
 */
public class BizProcess {

	private final KObject kObject;

	public BizProcess(KObject kObject) {
		this.kObject = kObject;
	}

	public KObject toKObject() {
		return kObject;
	}

	public void setWorkflowState(int workflowState) {
		kObject.set("workflowState", workflowState);
	}

	public void setFinishTime(Date finishTime) {
		kObject.set("finishTime", finishTime);
	}
}
