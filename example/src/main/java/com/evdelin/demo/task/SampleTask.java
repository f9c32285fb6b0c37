/*
 * Logs the task name taken from the TaskContext on each run. The TaskBean and Scheduled
 * annotations use the same name, and the cron fires at every fifth second.
 */
package com.evdelin.demo.task;

import com.evdelin.bap.scheduler.annotation.Scheduled;
import com.evdelin.bap.scheduler.annotation.TaskBean;
import com.evdelin.bap.scheduler.core.Task;
import com.evdelin.bap.scheduler.core.TaskContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A static scheduled task: collected at start and run every five seconds.
 */
@TaskBean("sampleTask")
@Scheduled(name = "sampleTask", cron = "0/5 * * * * ?")
public class SampleTask implements Task {
	private static final Logger logger = LoggerFactory.getLogger(SampleTask.class);

	@Override
	public void execute(TaskContext context) {
		logger.info("running {}", context.getTaskDetail().getName());
	}
}
