/*
 * Scheduler exception whose message names the missing task either by its UUID id or by its name.
 */
package com.evdelin.bap.scheduler.exception;

import java.util.UUID;

/**
 * 调度任务不存在
 */
public class TaskNotFoundException extends TaskSchedulerException {
	private static final long serialVersionUID = 1L;

	public TaskNotFoundException(UUID id) {
		super("调度任务不存在！ id：" + id);
	}

	public TaskNotFoundException(String name) {
		super("调度任务不存在！ 名称：" + name);
	}
}
