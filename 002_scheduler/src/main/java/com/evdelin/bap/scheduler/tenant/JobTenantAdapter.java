/*
 * Quartz job that runs a scheduled task as the tenant recorded with the job. execute reads the
 * TaskDetail and the tenant id from the job data map and checks them. It then has TenantRuntime
 * run the task from TaskFactory inside that tenant. Both collaborators are looked up in the Spring
 * context on every run, since the adapter holds no fields.
 */
package com.evdelin.bap.scheduler.tenant;

import com.evdelin.bap.scheduler.core.Task;
import com.evdelin.bap.scheduler.core.TaskFactory;
import com.evdelin.bap.scheduler.entity.TaskDetail;
import com.evdelin.bap.scheduler.exception.TaskSchedulerException;
import com.evdelin.bap.scheduler.internal.SpringContextUtil;
import com.evdelin.bap.scheduler.internal.TaskContextImpl;
import com.jiuqi.np.tenant.spring.TenantRuntime;

import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.util.Assert;

/**
 * 租户版本适配器。
 * 以任务数据中记录的租户身份执行任务。
 */
public class JobTenantAdapter implements Job {

    /**
     * Job data key for the tenant id. QuartzJobAdapterProviderImpl writes its parameter under this
     * same constant.
     */
    public final static String TENANTID_KEY = "tenantId";

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {

        JobDetail jobDetail = context.getJobDetail();
        Object taskDetailObject = jobDetail.getJobDataMap().get("taskDetail");
        Object tenantId = jobDetail.getJobDataMap().get(TENANTID_KEY);

        String jobName = jobDetail.getKey().getName();
        // These checks throw IllegalArgumentException before the try block, so they are not
        // wrapped in TaskSchedulerException.
        Assert.notNull(taskDetailObject, "调度任务对应的实际任务为空！ jobId：" + jobName);
        Assert.isInstanceOf(TaskDetail.class, taskDetailObject, "无法识别的任务对象！ 类名：" + taskDetailObject.getClass() + "，jobId：" + jobName);
        Assert.notNull(tenantId, "调度任务对应的租户ID为空！ jobId：" + jobName);

        TaskDetail realTaskDetail = (TaskDetail) taskDetailObject;
        try {
            // The tenant id is passed in its string form. Any exception from creating or running
            // the task is rethrown together with the task detail.
            getTenantRuntime().runAsTenant(tenantId.toString(), () -> {
                createTask(realTaskDetail).execute(new TaskContextImpl(realTaskDetail));
            });
        } catch (Exception e) {
            throw new TaskSchedulerException("任务执行出错! job明细： " + realTaskDetail, e);
        }
    }

    private TenantRuntime getTenantRuntime() {
        return SpringContextUtil.getApplicationContext().getBean(TenantRuntime.class);
    }

    private Task createTask(TaskDetail realTaskDetail) {
        TaskFactory taskFactory = SpringContextUtil.getApplicationContext().getBean(TaskFactory.class);
        return taskFactory.getTask(realTaskDetail);
    }

}
