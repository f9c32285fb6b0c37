package com.evdelin.bap.scheduler.entity;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 任务明细。
 * taskClassName is the class of the Task bean that TaskFactory hands out for this detail. The
 * detail also travels in the Quartz JobDataMap, so it is Serializable and a plain bean for JSON.
 */
@Entity(name = "TaskDetail")
public class TaskDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private UUID id = UUID.randomUUID();

	private String name;

	private String taskClassName;

	private String description;

	private String params;

	public TaskDetail() {
	}

	public TaskDetail(String name, String taskClassName, String description, String params) {
		this.name = name;
		this.taskClassName = taskClassName;
		this.description = description;
		this.params = params;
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

	public String getTaskClassName() {
		return taskClassName;
	}

	public void setTaskClassName(String taskClassName) {
		this.taskClassName = taskClassName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	@Override
	public String toString() {
		return "TaskDetail [id=" + id + ", name=" + name + ", taskClassName=" + taskClassName + "]";
	}
}
