/*
 * Mirrors Quartz trigger lifecycle events into stored schedule records: when a trigger is paused,
 * resumed or finalized, the matching ScheduleDetail's state becomes DISABLED, ENABLED or DISABLER.
 * Each of these handlers skips temporary triggers whose names start with MT_. Otherwise it parses
 * the trigger name as the schedule UUID, asks ScheduleService for the owning tenant, and updates
 * the record inside that tenant's context via TenantRuntime. Job-added events and scheduler errors
 * are only logged; the other callbacks do nothing.
 */
package com.evdelin.bap.scheduler.core;

import com.evdelin.bap.scheduler.entity.ScheduleDetail;
import com.evdelin.bap.scheduler.exception.TaskNotFoundException;
import com.evdelin.bap.scheduler.internal.SpringContextUtil;
import com.evdelin.bap.scheduler.service.ScheduleService;
import com.jiuqi.np.tenant.spring.TenantRuntime;

import java.util.Date;
import java.util.Optional;
import java.util.UUID;

import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.SchedulerException;
import org.quartz.SchedulerListener;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 全局作业调度监听
 */
public class GlobalSchedulerListener implements SchedulerListener
{
	/**
	 * Injected because SchedulerConfig registers this listener as a Spring bean. It supplies
	 * tenant lookups and schedule reads and writes.
	 */
	@Autowired
	private ScheduleService scheduleService;
	private final Logger logger = LoggerFactory.getLogger(GlobalSchedulerListener.class);

	@Override
	public void jobAdded(JobDetail jobDetail) {
		logger.info(jobDetail.getKey() + " is added");
	}

	@Override
	public void jobDeleted(JobKey jobKey) {

	}

	@Override
	public void jobPaused(JobKey jobKey) {

	}

	@Override
	public void jobsPaused(String jobGroup) {

	}

	@Override
	public void jobResumed(JobKey jobKey) {

	}

	@Override
	public void jobsResumed(String jobGroup) {

	}

	@Override
	public void schedulerError(String msg, SchedulerException cause) {
		// Logs the wrapped underlying cause rather than the SchedulerException itself.
		logger.error(msg, cause.getUnderlyingException());//quartz底层错误
	}

	@Override
	public void schedulerInStandbyMode() {

	}

	@Override
	public void schedulerStarted() {

	}

	@Override
	public void schedulerStarting() {

	}

	@Override
	public void schedulerShutdown() {

	}

	@Override
	public void schedulerShuttingdown() {

	}

	@Override
	public void schedulingDataCleared() {

	}

	@Override
	public void jobScheduled(Trigger trigger) {

	}

	@Override
	public void jobUnscheduled(TriggerKey triggerKey) {

	}

	@Override
	public void triggerFinalized(Trigger trigger)
	{
		String triggerName = trigger.getKey().getName();
		// This check must run before UUID.fromString below, which throws IllegalArgumentException
		// for any name that is not a UUID string.
		if(isTempTrigger(triggerName)) return;
		// The tenant id must be non-null, because toString() is called on it before the switch to
		// that tenant.
		Object tenantId = scheduleService.getTenantId(trigger.getKey());
		UUID id = UUID.fromString(triggerName);
		updateScheduleState(tenantId.toString(), id, Constants.StatusName.STATE_DISABLER);
		logger.info("Trigger is finished for " + trigger.getJobKey().getName());
	}

	@Override
	public void triggerPaused(TriggerKey triggerKey)
	{
		String triggerName = triggerKey.getName();
		if(isTempTrigger(triggerName)) return;
		Object tenantId = scheduleService.getTenantId(triggerKey);
		UUID id = UUID.fromString(triggerName);
		updateScheduleState(tenantId.toString(), id, Constants.StatusName.STATE_DISABLED);
		logger.info(triggerKey + " is being paused");
	}

	@Override
	public void triggersPaused(String triggerGroup)
	{

	}

	@Override
	public void triggerResumed(TriggerKey triggerKey)
	{
		String triggerName = triggerKey.getName();
		if(isTempTrigger(triggerName)) return;
		Object tenantId = scheduleService.getTenantId(triggerKey);
		UUID id = UUID.fromString(triggerName);
		updateScheduleState(tenantId.toString(), id, Constants.StatusName.STATE_ENABLED);
		logger.info(triggerKey + " is being resumed");
	}

	@Override
	public void triggersResumed(String triggerGroup)
	{

	}

	/**
	 * Runs inside the tenant's context, and a missing schedule throws TaskNotFoundException. The
	 * record is saved only when its state differs from the new one, and a DISABLER state is kept.
	 * For example, pausing a DISABLER schedule saves only a new modify time, while resuming an
	 * already ENABLED schedule writes nothing.
	 */
	private void updateScheduleState(String tenantId, UUID id, String state){
		TenantRuntime tenantRuntime = SpringContextUtil.getApplicationContext().getBean(TenantRuntime.class);
		tenantRuntime.runAsTenant(tenantId, ()->{
			Optional<ScheduleDetail> scheduleDetailOptional = scheduleService.findById(id);
			if(!scheduleDetailOptional.isPresent()) throw new TaskNotFoundException(id);
			ScheduleDetail scheduleDetail = scheduleDetailOptional.get();
			scheduleDetail.setModifyTime(new Date().getTime());
			if(!state.equals(scheduleDetail.getState())) {
				if(!Constants.StatusName.STATE_DISABLER.equals(scheduleDetail.getState()))//不把已完结的状态修改
					scheduleDetail.setState(state);
				scheduleService.updateSchedule(scheduleDetail);
			}
		});
	}
	/**
	 * 是否为临时任务
	 * @param triggerName
	 * @return
	 */
	private boolean isTempTrigger(String triggerName){
		// Only the MT_ prefix marks a temporary trigger, and the check is case-sensitive.
		if(triggerName.startsWith("MT_")){
			return true;
		}
		return false;
	}
}
