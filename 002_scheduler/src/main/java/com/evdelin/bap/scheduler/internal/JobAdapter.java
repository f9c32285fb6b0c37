/*
 * Quartz job that takes the TaskDetail from its job data map, gets the matching Task from the
 * TaskFactory bean and runs it in a context wrapping that detail.
 */
package com.evdelin.bap.scheduler.internal;

import com.evdelin.bap.scheduler.core.Constants;
import com.evdelin.bap.scheduler.core.TaskFactory;
import com.evdelin.bap.scheduler.entity.TaskDetail;
import com.evdelin.bap.scheduler.exception.TaskSchedulerException;

import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.util.Assert;

/**
 * 默认适配器，不区分租户，直接执行任务数据中记录的任务。
 */
public class JobAdapter implements Job {

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {

		JobDetail jobDetail = context.getJobDetail();
		Object taskDetailObject = jobDetail.getJobDataMap().get(Constants.JobDataMapKey.TASKDETAIL);

		String jobName = jobDetail.getKey().getName();
		// These checks fail with the job name before any lookup when the entry is missing or is
		// not a TaskDetail.
		Assert.notNull(taskDetailObject, "调度任务对应的实际任务为空！ jobId：" + jobName);
		Assert.isInstanceOf(TaskDetail.class, taskDetailObject, "无法识别的任务对象！ 类名：" + taskDetailObject.getClass() + "，jobId：" + jobName);

		TaskDetail realTaskDetail = (TaskDetail) taskDetailObject;
		try {
			// Quartz, not Spring, creates this job, so the factory comes from the static context
			// holder rather than by injection.
			TaskFactory taskFactory = SpringContextUtil.getApplicationContext().getBean(TaskFactory.class);
			taskFactory.getTask(realTaskDetail).execute(new TaskContextImpl(realTaskDetail));
		} catch (Exception e) {
			// Any failure in the lookup or in the task is rethrown unchecked, carrying the task
			// details and the original cause.
			throw new TaskSchedulerException("任务执行出错! job明细： " + realTaskDetail, e);
		}
	}
}
