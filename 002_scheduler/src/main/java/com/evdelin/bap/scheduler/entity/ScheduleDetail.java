package com.evdelin.bap.scheduler.entity;

import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToOne;

/**
 * 调度明细。
 * The id is also the name of the Quartz job and trigger. The task and the trigger are saved,
 * updated and deleted with the schedule, and load eagerly as their real classes.
 */
@Entity(name = "ScheduleDetail")
public class ScheduleDetail {

	@Id
	private UUID id = UUID.randomUUID();

	private String name;

	private String groupName;

	private String state;

	private Long modifyTime;

	@OneToOne(cascade = CascadeType.ALL)
	private TaskDetail taskDetail;

	@OneToOne(cascade = CascadeType.ALL)
	private TriggerDetail trigger;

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

	public TaskDetail getTaskDetail() {
		return taskDetail;
	}

	public void setTaskDetail(TaskDetail taskDetail) {
		this.taskDetail = taskDetail;
	}

	public TriggerDetail getTrigger() {
		return trigger;
	}

	public void setTrigger(TriggerDetail trigger) {
		this.trigger = trigger;
	}
}
