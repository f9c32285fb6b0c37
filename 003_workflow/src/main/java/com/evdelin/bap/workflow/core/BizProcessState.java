/*
 * Each state carries a fixed int code from 1 to 3, which getValue returns for storage.
 */
package com.evdelin.bap.workflow.core;

/**
 * 业务流程状态，以int值存入workflowState。
 */
public enum BizProcessState {
	/** 审批中 */
	RUNNING(1),
	/** 审批通过 */
	DONE_WITH_AGREE(2),
	/** 审批驳回 */
	DONE_WITH_REJECT(3);

	private final int value;

	BizProcessState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
