/*
 * Flat view of a ScheduleDetail for display and editing: the copying constructor takes the
 * schedule fields, the task description and the fields of whichever trigger kind is present, and
 * type tells which of those trigger fields are filled. The no-arg constructor leaves every field
 * null so incoming data can be bound through the setters.
 */
package com.evdelin.bap.scheduler.entity;

import com.evdelin.bap.scheduler.core.Constants;

import java.util.UUID;

/**
 * 任务计划的展示与修改数据。
 * type is the entity name of the trigger kind: SimpleTriggerDetail or CronTriggerDetail.
 */
public class ScheduleTask {

	private UUID id;

	private String name;

	private String groupName;

	private String state;

	private Long modifyTime;

	private String description;

	private String type;

	private String cron;

	/**
	 * These are boxed, so a cron schedule leaves startTime, period and repeatCount null rather
	 * than zero, even though SimpleTriggerDetail stores them as primitives.
	 */
	private Long startTime;

	private Long period;

	private Integer repeatCount;

	public ScheduleTask() {
	}

	public ScheduleTask(ScheduleDetail scheduleDetail) {
		this.id = scheduleDetail.getId();
		this.name = scheduleDetail.getName();
		this.groupName = scheduleDetail.getGroupName();
		this.state = scheduleDetail.getState();
		this.modifyTime = scheduleDetail.getModifyTime();
		// A schedule without a task keeps description null instead of failing.
		if (scheduleDetail.getTaskDetail() != null) {
			this.description = scheduleDetail.getTaskDetail().getDescription();
		}
		TriggerDetail trigger = scheduleDetail.getTrigger();
		// The runtime class of the loaded trigger picks the kind; a null trigger, or any other
		// subclass, leaves type and every trigger field null.
		if (trigger instanceof CronTriggerDetail) {
			this.type = Constants.EntityName.CRONTRIGGERDETAIL;
			this.cron = ((CronTriggerDetail) trigger).getCron();
		} else if (trigger instanceof SimpleTriggerDetail) {
			SimpleTriggerDetail simpleTrigger = (SimpleTriggerDetail) trigger;
			this.type = Constants.EntityName.SIMPLETRIGGERDETAIL;
			// The primitive long and int values are boxed here, so a simple trigger always yields
			// non-null values, 0 for any that were never set.
			this.startTime = simpleTrigger.getStartTime();
			this.period = simpleTrigger.getPeriod();
			this.repeatCount = simpleTrigger.getRepeatCount();
		}
	}

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCron() {
		return cron;
	}

	public void setCron(String cron) {
		this.cron = cron;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getPeriod() {
		return period;
	}

	public void setPeriod(Long period) {
		this.period = period;
	}

	public Integer getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(Integer repeatCount) {
		this.repeatCount = repeatCount;
	}
}
