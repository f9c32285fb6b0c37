/*
 * Single-method contract a scheduled job implements; execute receives the run's context.
 */
package com.evdelin.bap.scheduler.core;

/**
 * 定时任务执行逻辑接口
 */
public interface Task
{
	void execute(TaskContext context);
}
