/*
 * Persistent record of one finished trigger run: the id is generated on save, the time fields are
 * epoch milliseconds, and params is a large text column.
 */
package com.evdelin.bap.scheduler.entity;

import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;

/**
 * 定时运行轨迹：每次触发完成记录一条，时间均为毫秒时间戳。
 */
@Entity(name = "ScheduleRecord")
public class ScheduleRecord {

	/**
	 * The id stays null until Hibernate generates it on save, unlike ScheduleDetail and
	 * TriggerDetail, which set a random UUID on construction.
	 */
	@Id
	@GeneratedValue
	private UUID id;

	private String name;

	private Long recordTime;

	private Long nextTime;

	private Long startTime;

	@Lob
	private String params;

	private String description;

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

	public Long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(Long recordTime) {
		this.recordTime = recordTime;
	}

	public Long getNextTime() {
		return nextTime;
	}

	public void setNextTime(Long nextTime) {
		this.nextTime = nextTime;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
