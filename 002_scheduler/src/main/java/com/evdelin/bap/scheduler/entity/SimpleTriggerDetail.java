/*
 * Trigger kind that fires from a start time at a fixed period for a repeat count, stored in the
 * shared TriggerDetail table.
 */
package com.evdelin.bap.scheduler.entity;

import javax.persistence.Entity;

/**
 * 时间间隔触发策略：startTime 为毫秒时间戳，period 为间隔毫秒数。
 */
@Entity(name = "SimpleTriggerDetail")
public class SimpleTriggerDetail extends TriggerDetail {
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive fields: an unset value reads as 0, never null.
	 */
	private long startTime;

	private long period;

	private int repeatCount;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}
}
