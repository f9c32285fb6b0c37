/*
 * Writes a ScheduleRecord run entry each time a Quartz trigger completes a job, and logs misfires;
 * it never vetoes execution and ignores fired events. On completion it takes the tenant id from
 * the job's data map, switches to that tenant and treats the job key name as the schedule UUID. It
 * then copies the schedule's name, task description, job data and timing into the record.
 */
package com.evdelin.bap.scheduler.core;

import com.evdelin.amino.common.Convert;
import com.evdelin.bap.scheduler.entity.ScheduleDetail;
import com.evdelin.bap.scheduler.entity.ScheduleRecord;
import com.evdelin.bap.scheduler.exception.TaskNotFoundException;
import com.evdelin.bap.scheduler.internal.SpringContextUtil;
import com.evdelin.bap.scheduler.service.ScheduleRecordService;
import com.evdelin.bap.scheduler.service.ScheduleService;
import com.jiuqi.np.tenant.spring.TenantRuntime;

import java.util.Date;
import java.util.Optional;
import java.util.UUID;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Trigger;
import org.quartz.TriggerListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GlobalTriggerListener implements TriggerListener
{
	private final Logger logger = LoggerFactory.getLogger(GlobalTriggerListener.class);

	@Override
	public String getName()
	{
		return "GlobalTriggerListener";
	}
	/**
	 * Field injection works because SchedulerConfig creates this listener as a bean.
	 */
	@Autowired
	private ScheduleService scheduleService;
	@Autowired
	private ScheduleRecordService scheduleRecordService;

	@Override
	public void triggerFired(Trigger trigger, JobExecutionContext context)
	{

	}

	/**
	 * 始终返回 false，不否决作业的执行。
	 * @param trigger
	 * @param context
	 * @return
	 */
	@Override
	public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context)
	{
		return false;
	}

	@Override
	public void triggerMisfired(Trigger trigger)
	{
		String triggerName = trigger.getKey().getName();
		logger.info(triggerName + " misfired");
	}

	/**
	 * 触发器完成之后执行
	 * @param trigger
	 * @param context
	 * @param triggerInstructionCode
	 */
	@Override
	public void triggerComplete(Trigger trigger, JobExecutionContext context,
			Trigger.CompletedExecutionInstruction triggerInstructionCode)
	{
		JobDetail jobDetail = context.getJobDetail();
		// The tenant comes from the job data map here, unlike GlobalSchedulerListener, which asks
		// ScheduleService by trigger key.
		String tenantId = Convert.toString(jobDetail.getJobDataMap().get(Constants.JobDataMapKey.TENANTID_KEY));
		TenantRuntime tenantRuntime = SpringContextUtil.getApplicationContext().getBean(TenantRuntime.class);
		tenantRuntime.runAsTenant(tenantId, ()->{
			// The job key name, not the trigger name, must be a UUID string; any other name makes
			// UUID.fromString throw before a record is saved.
			UUID scheduleId = UUID.fromString(trigger.getJobKey().getName());
			Optional<ScheduleDetail> scheduleDetailOptional = scheduleService.findById(scheduleId);
			if(!scheduleDetailOptional.isPresent()) throw new TaskNotFoundException(scheduleId);//任务已被删除
			ScheduleDetail scheduleDetail = scheduleDetailOptional.get();
			ScheduleRecord scheduleRecord = new ScheduleRecord();//定时运行轨迹
			scheduleRecord.setName(scheduleDetail.getName());
			// recordTime is when this listener ran, while startTime below is the actual fire time
			// Quartz reports for this execution.
			scheduleRecord.setRecordTime(new Date().getTime());
			if(trigger.getNextFireTime()!=null)//下一次执行时间，空表示到了期限
				scheduleRecord.setNextTime(trigger.getNextFireTime().getTime());
			if(context.getFireTime()!=null)//本次实际执行时间
				scheduleRecord.setStartTime(context.getFireTime().getTime());
			// The params hold job data looked up again by job key through ScheduleService, not the
			// context's merged data map.
			scheduleRecord.setParams(scheduleService.getJobData(trigger.getJobKey()));
			scheduleRecord.setDescription(scheduleDetail.getTaskDetail().getDescription());
			scheduleRecordService.save(scheduleRecord);
		});
		String triggerName = trigger.getKey().getName();
		logger.info(triggerName + " is complete");
	}

}
