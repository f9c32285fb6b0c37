/*
 * Unchecked base exception of the scheduler, so callers need no throws clause; the second
 * constructor keeps the underlying cause.
 */
package com.evdelin.bap.scheduler.exception;

/**
 * 任务调度异常
 */
public class TaskSchedulerException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TaskSchedulerException(String message) {
		super(message);
	}

	public TaskSchedulerException(String message, Throwable cause) {
		super(message, cause);
	}
}
