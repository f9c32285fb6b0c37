/*
 * Trigger kind that holds a cron expression string, stored in the TriggerDetail table it shares
 * with the other trigger kind.
 */
package com.evdelin.bap.scheduler.entity;

import javax.persistence.Entity;

/**
 * cron表达式触发策略
 */
@Entity(name = "CronTriggerDetail")
public class CronTriggerDetail extends TriggerDetail {
	private static final long serialVersionUID = 1L;

	private String cron;

	public String getCron() {
		return cron;
	}

	public void setCron(String cron) {
		this.cron = cron;
	}
}
