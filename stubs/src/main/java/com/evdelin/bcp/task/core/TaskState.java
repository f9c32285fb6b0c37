// Stand-in for the host platform's task states, stored as their int value.
package com.evdelin.bcp.task.core;

public enum TaskState {
	/** 待办 */
	ACTIVE(1),
	/** 已办 */
	COMPLETED(2);

	private final int value;

	TaskState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
