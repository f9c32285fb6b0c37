/*
 * Keeps stored schedule records, read and written through ScheduleDetailDao, in step with jobs in
 * a Quartz Scheduler. Each record's UUID, as a string, names both its Quartz job and its main
 * trigger in the default group, so every Quartz lookup here rebuilds the key from the id alone.
 * Creating a schedule saves the record before scheduling; removing one deletes the Quartz job
 * before the record; rescheduling changes Quartz first and updates the record only once that call
 * returned. An optional QuartzJobAdapterProvider picks the job class and adds job data, and the
 * scheduler itself is started only once the application reports ready.
 */
package com.evdelin.bap.scheduler.internal.service;

import com.evdelin.bap.scheduler.dao.ScheduleDetailDao;
import com.evdelin.bap.scheduler.entity.CronTriggerDetail;
import com.evdelin.bap.scheduler.entity.ScheduleDetail;
import com.evdelin.bap.scheduler.entity.SimpleTriggerDetail;
import com.evdelin.bap.scheduler.entity.TaskDetail;
import com.evdelin.bap.scheduler.entity.TriggerDetail;
import com.evdelin.bap.scheduler.exception.TaskNotFoundException;
import com.evdelin.bap.scheduler.exception.TaskSchedulerException;
import com.evdelin.bap.scheduler.internal.JobAdapter;
import com.evdelin.bap.scheduler.service.QuartzJobAdapterProvider;
import com.evdelin.bap.scheduler.service.ScheduleService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import javax.transaction.Transactional;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.triggers.CronTriggerImpl;
import org.quartz.impl.triggers.SimpleTriggerImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.util.Assert;

/**
 * Schedules are addressed either by UUID or by record name; the name-based methods resolve the
 * record through the DAO and then use its id, so Quartz only ever sees ids.
 */
public class ScheduleServiceImpl implements ScheduleService, ApplicationListener<ApplicationReadyEvent> {
    /**
     * The logger is named after the ScheduleService interface rather than this implementation
     * class.
     */
    protected final static Logger logger = LoggerFactory.getLogger(ScheduleService.class.getName());

    @Autowired
    private Scheduler scheduler;

    @Autowired
    private ScheduleDetailDao scheduleDetailDao;

    /**
     * When no provider bean exists, jobs run as JobAdapter with only the taskDetail entry in their
     * data.
     */
    @Autowired(required=false)
    private QuartzJobAdapterProvider quartzJobAdapterProvider;

    @Override
    @Transactional
    public UUID addSchedule(ScheduleDetail scheduleDetail) {
        scheduleDetailDao.save(scheduleDetail);

        UUID id = scheduleDetail.getId();

        scheduleJob(scheduleDetail, id);

        return id;
    }

    /**
     * Builds the job and trigger for one record and registers both in a single scheduleJob call. A
     * job already stored under the same id makes Quartz refuse, which is why resetTriggerTask
     * deletes the old job first.
     */
    private void scheduleJob(ScheduleDetail scheduleDetail, UUID id) {
        JobDataMap jobDataMap = new JobDataMap();
        jobDataMap.put("taskDetail", scheduleDetail.getTaskDetail());

        Class<? extends Job> jobClass = JobAdapter.class;

        if (quartzJobAdapterProvider != null) {
            jobClass = quartzJobAdapterProvider.getJobAdapterClass(scheduleDetail);
            // Provider entries go in after taskDetail, so a provider key named taskDetail replaces
            // it.
            jobDataMap.putAll(quartzJobAdapterProvider.getParameters(scheduleDetail));
        }

        // A null group resolves to Quartz's default group, which matches the one-argument keys
        // built by the lookup methods below.
        JobDetail jobDetail = JobBuilder.newJob(jobClass)
                .withIdentity(id.toString(), null)
                .usingJobData(jobDataMap)
                .build();

        final Trigger trigger;
        TriggerDetail triggerDetail = scheduleDetail.getTrigger();

        if (triggerDetail instanceof SimpleTriggerDetail) {
            SimpleTriggerDetail simpleTriggerDetail = (SimpleTriggerDetail) triggerDetail;
            SimpleTriggerImpl simpleTrigger = new SimpleTriggerImpl();
            // Start time is in epoch milliseconds and the period is the repeat interval in
            // milliseconds; Quartz counts repeats after the first firing, so period 60000 with
            // repeatCount 2 fires three times, one minute apart.
            simpleTrigger.setStartTime(new Date(simpleTriggerDetail.getStartTime()));
            simpleTrigger.setRepeatInterval(simpleTriggerDetail.getPeriod());
            simpleTrigger.setRepeatCount(simpleTriggerDetail.getRepeatCount());
            simpleTrigger.setGroup(null);
            simpleTrigger.setName(id.toString());
            // After a misfire, missed firings are skipped and the trigger waits for its next
            // scheduled slot after now.
            simpleTrigger.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT);

            trigger = simpleTrigger;
        } else if (triggerDetail instanceof CronTriggerDetail) {
            // An unparsable cron makes the builder throw here, outside the try below, so that
            // error reaches the caller unwrapped; scheduleTask(task, cron) passes its cron through
            // without checking it. On a misfire the cron trigger does not make up missed runs and
            // waits for its next regular time.
            trigger = TriggerBuilder.newTrigger()
                    .withIdentity(id.toString(), null)
                    .withSchedule(CronScheduleBuilder
                            .cronSchedule(((CronTriggerDetail)triggerDetail).getCron())
                            .withMisfireHandlingInstructionDoNothing())
                    .build();
        } else {
            // Reached when the trigger is null or another TriggerDetail subtype; on the
            // addSchedule path the record has already been saved by then.
            throw new TaskSchedulerException("无法识别的触发策略！ 策略：" + scheduleDetail.getTrigger());
        }

        try {
            // Stores the job and attaches the trigger to it; the trigger was given no job key of
            // its own, so Quartz binds it to this job.
            scheduler.scheduleJob(jobDetail, trigger);
        } catch (Exception e) {
            logger.error("向quartz中加入新的调度任务出错！原因：" + e.getMessage(), e);

            throw new TaskSchedulerException("新增cron表达式任务出错！", e);
        }
    }

    @Override
    @Transactional
    public UUID resetTriggerTask(UUID scheduleId) {
        // A missing record ends in TaskNotFoundException before Quartz is touched.
        ScheduleDetail scheduleDetail = getScheduleDetailById(scheduleId);

        // deleteJob returns false when no job exists, so a record without a live job can be reset
        // too; removing the old job and its triggers first is what lets scheduleJob reuse the same
        // id. A TaskSchedulerException from scheduleJob is wrapped a second time by the catch
        // below.
        try {
            // 如果已经存在，首先杀掉该任务
            scheduler.deleteJob(new JobKey(scheduleId.toString(), null));

            // 修改任务状态
            scheduleDetail.setState("ENABLED");

            // The new state is written to the store before the job is rebuilt.
            scheduleDetailDao.update(scheduleDetail);

            scheduleJob(scheduleDetail, scheduleId);
            
        } catch (Exception e) {
            logger.error("向quartz中重置任务出错！原因：" + e.getMessage(), e);

            throw new TaskSchedulerException("重置任务出错！", e);
        }

        return scheduleId;
    }


    @Override
    @Transactional
    public boolean removeSchedule(UUID scheduleId) {
        // Returns false when no record has this id, without touching Quartz.
        Optional<ScheduleDetail> scheduleDetailOptional = findById(scheduleId);
        if (scheduleDetailOptional.isPresent()) {
            return removeSchedule(scheduleDetailOptional.get());
        }

        return false;
    }

    /**
     * Returns whether Quartz actually held a job for the id. The record is deleted even when it
     * did not, but is kept when deleteJob throws, since the exception leaves before the DAO call.
     */
    private boolean removeSchedule(ScheduleDetail scheduleDetail) {

        boolean result = false;

        try {
            result = scheduler.deleteJob(new JobKey(scheduleDetail.getId().toString(), null));
        } catch (SchedulerException e) {
            logger.error("向quartz中删除任务出错！原因：" + e.getMessage(), e);

            throw new TaskSchedulerException("删除任务出错！", e);
        }

        scheduleDetailDao.delete(scheduleDetail);

        return result;

    }

    @Override
    @Transactional
    public void pauseSchedule(UUID scheduleId) {
        ScheduleDetail scheduleDetail = getScheduleDetailById(scheduleId);
        try {
            // Pauses only the trigger named after the id; one-shot triggers made by
            // triggerSchedule carry random names and are not paused, unlike pauseTask, which
            // pauses every trigger of the job.
            scheduler.pauseTrigger(new TriggerKey(scheduleDetail.getId().toString()));
        } catch (Exception e) {
            logger.error("向quartz中停用任务出错！原因：" + e.getMessage(), e);

            throw new TaskSchedulerException("停用任务出错！", e);
        }

    }

    @Override
    @Transactional
    public void resumeSchedule(UUID scheduleId) {
        ScheduleDetail scheduleDetail = getScheduleDetailById(scheduleId);
        try {
            // Resumes only that same id-named trigger, so a pauseTask on the job is not fully
            // undone here if other triggers exist.
            scheduler.resumeTrigger(new TriggerKey(scheduleDetail.getId().toString()));
        } catch (Exception e) {
            logger.error("向quartz中启用任务出错！原因：" + e.getMessage(), e);

            throw new TaskSchedulerException("启用任务出错！", e);
        }
    }

    @Override
    @Transactional
    public void triggerSchedule(UUID scheduleId) {
        // Both public overloads resolve the record, throwing TaskNotFoundException when it is
        // missing, then share the private method below.
        ScheduleDetail scheduleDetail = getScheduleDetailById(scheduleId);

        triggerSchedule(scheduleDetail);
    }

    @Override
    @Transactional
    public void triggerSchedule(String taskName) {
        ScheduleDetail scheduleDetail = getScheduleDetailByName(taskName);

        triggerSchedule(scheduleDetail);
    }

    /**
     * When the job exists, it is fired once now without changing its regular trigger. Otherwise a
     * durable job is stored under the schedule's id together with a one-shot trigger starting now;
     * durability keeps the job after that trigger finishes, so later calls take the first branch.
     */
    private void triggerSchedule(ScheduleDetail scheduleDetail) {
        try {
            String id = scheduleDetail.getId().toString();
            JobKey jobKey = new JobKey(scheduleDetail.getId().toString());

            if (scheduler.checkExists(jobKey)) {
                scheduler.triggerJob(new JobKey(scheduleDetail.getId().toString()));
            } else {

                JobDataMap jobDataMap = new JobDataMap();
                jobDataMap.put("taskDetail", scheduleDetail.getTaskDetail());

                Class<? extends Job> jobClass = JobAdapter.class;

                if (quartzJobAdapterProvider != null) {
                    jobClass = quartzJobAdapterProvider.getJobAdapterClass(scheduleDetail);
                    jobDataMap.putAll(quartzJobAdapterProvider.getParameters(scheduleDetail));
                }

                JobDetail tempJobDetail = JobBuilder.newJob(jobClass)
                        .withIdentity(id, null)
                        .usingJobData(jobDataMap)
                        .storeDurably(true)
                        .build();

                // The one-shot trigger is named by newTriggerId, whose "MT_" prefix keeps it apart
                // from the UUID-named main trigger; with no schedule given it fires a single time.
                Trigger trigger = TriggerBuilder.newTrigger()
                        .withIdentity(newTriggerId())
                        .startNow()
                        .build();

                scheduler.scheduleJob(tempJobDetail, trigger);
            }
        } catch (Exception e) {
            logger.error("向quartz中立即执行任务出错！原因：" + e.getMessage(), e);

            throw new TaskSchedulerException("立即执行任务出错！", e);
        }
    }

    @Override
    @Transactional
    public ScheduleDetail reCronTrigger(String taskName, String cron) {

        // The expression is checked before the lookup, so an invalid cron fails even for an
        // unknown name.
        if (isValidExpression(cron)) {
            ScheduleDetail scheduleDetail = getScheduleDetailByName(taskName);
            return reCronTrigger(scheduleDetail, cron);
        }

        logger.error("向quartz中重新设置触发器出错！原因：cron表达式错误");
        throw new TaskSchedulerException("向quartz中重新设置触发器出错，cron表达式错误！");
    }

    @Override
    @Transactional
    public ScheduleDetail reCronTrigger(UUID id, String cron) {
        // Same order as the name overload: validate the cron, then resolve the record by id.
        if (isValidExpression(cron)) {
            ScheduleDetail scheduleDetail = getScheduleDetailById(id);
            return reCronTrigger(scheduleDetail, cron);
        }

        logger.error("向quartz中重新设置触发器出错！原因：cron表达式错误");
        throw new TaskSchedulerException("向quartz中重新设置触发器出错，cron表达式错误！");
    }

    @Override
    @Transactional
    public ScheduleDetail reSimpleTrigger(String taskName, long startTime, long period, int repeatCount) {
        ScheduleDetail scheduleDetail = getScheduleDetailByName(taskName);
        // The start time arrives as epoch milliseconds and is turned into a Date; the values are
        // not range-checked here.
        return reSimpleTrigger(scheduleDetail, new Date(startTime), period, repeatCount);
    }

    @Override
    @Transactional
    public ScheduleDetail reSimpleTrigger(UUID id, long startTime, long period, int repeatCount) {
        ScheduleDetail scheduleDetail = getScheduleDetailById(id);
        return reSimpleTrigger(scheduleDetail, new Date(startTime), period, repeatCount);
    }

    /**
     * Returns null and changes nothing when the record's trigger is not a cron trigger. Quartz is
     * updated first; the record's cron and modify time are written only after rescheduleJob
     * returned without throwing.
     */
    private ScheduleDetail reCronTrigger(ScheduleDetail scheduleDetail, String cron) {
        TriggerDetail trigger = scheduleDetail.getTrigger();
        if (trigger instanceof CronTriggerDetail) {
            try {
                String id = scheduleDetail.getId().toString();

                CronTrigger cronTriggerImpl = TriggerBuilder.newTrigger().withIdentity(id,
                        null).withSchedule(CronScheduleBuilder.cronSchedule(cron)
                                .withMisfireHandlingInstructionDoNothing())
                        .build();

                // rescheduleJob swaps the trigger stored under the id for the new one while the
                // job itself stays.
                scheduler.rescheduleJob(new TriggerKey(id), cronTriggerImpl);
            } catch (Exception e) {
                logger.error("向quartz中重新设置触发器出错！原因：" + e.getMessage(), e);

                throw new TaskSchedulerException("向quartz中重新设置触发器出错！", e);
            }

            CronTriggerDetail cronTrigger = (CronTriggerDetail) trigger;
            cronTrigger.setCron(cron);
            scheduleDetail.setTrigger(cronTrigger);
            scheduleDetail.setModifyTime(new Date().getTime());
            scheduleDetailDao.update(scheduleDetail);

            return scheduleDetail;
        }

        return null;
    }

    /**
     * Mirrors reCronTrigger for simple triggers; the new trigger gets no group, which resolves to
     * the default group the old one used.
     */
    private ScheduleDetail reSimpleTrigger(ScheduleDetail scheduleDetail, Date startTime, long period, int repeatCount) {
        TriggerDetail trigger = scheduleDetail.getTrigger();
        if (trigger instanceof SimpleTriggerDetail) {
            try {
                SimpleTriggerImpl simpleTriggerImpl = new SimpleTriggerImpl();
                String id = scheduleDetail.getId().toString();
                simpleTriggerImpl.setStartTime(startTime);
                simpleTriggerImpl.setRepeatCount(repeatCount);
                simpleTriggerImpl.setRepeatInterval(period);
                simpleTriggerImpl.setName(id);
                // Same misfire rule as scheduleJob, so a rescheduled trigger behaves like a newly
                // created one.
                simpleTriggerImpl.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT);

                scheduler.rescheduleJob(new TriggerKey(id), simpleTriggerImpl);
            } catch (Exception e) {
                logger.error("向quartz中重新设置触发器出错！原因：" + e.getMessage(), e);

                throw new TaskSchedulerException("向quartz中重新设置触发器出错！", e);
            }

            // The record's own trigger object is edited in place and then saved with a fresh
            // modify time.
            SimpleTriggerDetail simpleTrigger = (SimpleTriggerDetail) trigger;
            simpleTrigger.setPeriod(period);
            simpleTrigger.setRepeatCount(repeatCount);
            simpleTrigger.setStartTime(startTime.getTime());
            scheduleDetail.setModifyTime(new Date().getTime());

            scheduleDetailDao.update(scheduleDetail);

            return scheduleDetail;
        }

        return null;
    }

    @Override
    @Transactional
    public UUID scheduleTask(TaskDetail task, String cron) {
        // Wraps the task in a new record in group defaultSchedule with state ENABLED and a trigger
        // named after the task; record and Quartz job are then created through addSchedule.
        ScheduleDetail scheduleDetail = new ScheduleDetail();
        scheduleDetail.setName(task.getName());
        scheduleDetail.setGroupName("defaultSchedule");
        scheduleDetail.setTaskDetail(task);
        scheduleDetail.setState("ENABLED");

        CronTriggerDetail triggerDetail = new CronTriggerDetail();
        triggerDetail.setName(task.getName());
        triggerDetail.setCron(cron);

        scheduleDetail.setTrigger(triggerDetail);

        return addSchedule(scheduleDetail);
    }

    @Override
    @Transactional
    public UUID scheduleTask(TaskDetail task, long startTime, long period, int repeatCount) {

        // Same as the cron variant, with a simple trigger: start time and period in milliseconds,
        // repeatCount counting repeats after the first firing.
        ScheduleDetail scheduleDetail = new ScheduleDetail();
        scheduleDetail.setName(task.getName());
        scheduleDetail.setGroupName("defaultSchedule");
        scheduleDetail.setTaskDetail(task);
        scheduleDetail.setState("ENABLED");

        SimpleTriggerDetail triggerDetail = new SimpleTriggerDetail();
        triggerDetail.setName(task.getName());
        triggerDetail.setStartTime(startTime);
        triggerDetail.setPeriod(period);
        triggerDetail.setRepeatCount(repeatCount);
        scheduleDetail.setTrigger(triggerDetail);

        return addSchedule(scheduleDetail);
    }

    @Override
    @Transactional
    public boolean removeTask(String taskName) {
        // Looks the name up in the DAO directly and returns false when there is no such record.
        Optional<ScheduleDetail> scheduleDetailOptional = scheduleDetailDao.findByName(taskName);
        if (scheduleDetailOptional.isPresent()) {
            return removeSchedule(scheduleDetailOptional.get());
        }

        return false;
    }

    @Override
    @Transactional
    public void pauseTask(String taskName) {
        ScheduleDetail scheduleDetail = getScheduleDetailByName(taskName);
        try {
            // pauseJob pauses every trigger of the job, including any one-shot trigger from
            // triggerSchedule.
            scheduler.pauseJob(new JobKey(scheduleDetail.getId().toString(), null));
        } catch (Exception e) {
            logger.error("向quartz中停用任务出错！原因：" + e.getMessage(), e);

            throw new TaskSchedulerException("停用任务出错！", e);
        }
    }

    @Override
    @Transactional
    public void pauseTask(UUID taskId) {
        ScheduleDetail scheduleDetail = getScheduleDetailById(taskId);
        try {
            scheduler.pauseJob(new JobKey(scheduleDetail.getId().toString(), null));
        } catch (Exception e) {
            logger.error("向quartz中停用任务出错！原因：" + e.getMessage(), e);

            throw new TaskSchedulerException("停用任务出错！", e);
        }
    }

    @Override
    @Transactional
    public void resumeTask(String taskName) {
        ScheduleDetail scheduleDetail = getScheduleDetailByName(taskName);
        try {
            // resumeJob resumes every trigger of the job.
            scheduler.resumeJob(new JobKey(scheduleDetail.getId().toString(), null));
        } catch (Exception e) {
            logger.error("向quartz中启用任务出错！原因：" + e.getMessage(), e);

            throw new TaskSchedulerException("启用任务出错！", e);
        }
    }

    @Override
    @Transactional
    public void resumeTask(UUID taskId) {
        ScheduleDetail scheduleDetail = getScheduleDetailById(taskId);
        try {
            scheduler.resumeJob(new JobKey(scheduleDetail.getId().toString(), null));
        } catch (Exception e) {
            logger.error("向quartz中启用任务出错！原因：" + e.getMessage(), e);

            throw new TaskSchedulerException("启用任务出错！", e);
        }
    }

    /**
     * Fails with TaskNotFoundException carrying the name when no record matches.
     */
    private ScheduleDetail getScheduleDetailByName(String scheduleName) {
        Optional<ScheduleDetail> scheduleDetailOptional = scheduleDetailDao.findByName(scheduleName);

        if (scheduleDetailOptional.isPresent()) {
            return scheduleDetailOptional.get();
        }

        throw new TaskNotFoundException(scheduleName);
    }

    @Override
    public Optional<ScheduleDetail> findByName(String scheduleName) {
        return scheduleDetailDao.findByName(scheduleName);
    }

    private ScheduleDetail getScheduleDetailById(UUID scheduleId) {
        Optional<ScheduleDetail> scheduleDetailOptional = findById(scheduleId);

        if (scheduleDetailOptional.isPresent()) {
            return scheduleDetailOptional.get();
        }

        throw new TaskNotFoundException(scheduleId);
    }

    @Override
    public Optional<ScheduleDetail> findById(UUID scheduleId) {
        return scheduleDetailDao.findById(scheduleId);
    }

    @Override
    public List<ScheduleDetail> findAll() {
        return scheduleDetailDao.findAll();
    }

    @Override
    public List<ScheduleDetail> findByConditions(Integer pageNo, Integer pageSize, String name) {
        // Passes null for the omitted state filter; how null is read is left to the DAO.
        return findByConditions(pageNo, pageSize, name, null);
    }

    @Override
    public List<ScheduleDetail> findByConditions(Integer pageNo, Integer pageSize, String name, String state) {
        return scheduleDetailDao.findByConditions(pageNo, pageSize, name, state);
    }

    @Override
    public long getCount() {
        // Passes null for both filters to the two-argument overload.
        return getCount(null, null);
    }

    @Override
    public long getCount(String name) {
        return getCount(name, null);
    }

    @Override
    public long getCount(String name, String state) {
        return scheduleDetailDao.getCount(name, state);
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        try {
            scheduler.start();
        } catch (SchedulerException e) {
            throw new TaskSchedulerException("启动scheduler出错！", e);
        }
    }

    @Override
    public Object getTenantId(TriggerKey triggerKey) {
        try {

            Trigger trigger = scheduler.getTrigger(triggerKey);
            JobDetail jobDetail = scheduler.getJobDetail(trigger.getJobKey());

            if (jobDetail == null) {
                return null;
            }

            JobDataMap jobDataMap = jobDetail.getJobDataMap();
            return jobDataMap.get("tenantId");

        } catch (Exception e) {
            logger.error("获取jobData出错！ 原因：" + e.getMessage(), e);

            throw new TaskSchedulerException("获取jobData出错！", e);

        }
    }

    @Override
    @Transactional
    public void updateSchedule(ScheduleDetail scheduleDetail) {
        // Writes the record only; Quartz jobs and triggers stay as they are, so trigger edits
        // saved this way take effect once resetTriggerTask rebuilds the job from the record.
        scheduleDetailDao.update(scheduleDetail);
    }

    @Override
    public Trigger getTrigger(TriggerKey triggerKey) {

        Assert.notNull(triggerKey, "'triggerKey' must be not null!");

        Trigger trigger = null;
        try {
            if (scheduler.checkExists(triggerKey)) {
                trigger = scheduler.getTrigger(triggerKey);
            }
        } catch (SchedulerException e) {
            e.printStackTrace();
        }

        return trigger;
    }

    @Override
    public Trigger.TriggerState getTriggerState(TriggerKey triggerKey) {

        Assert.notNull(triggerKey, "'triggerKey' must be not null!");

        Trigger.TriggerState triggerState = null;
        try {
            if (scheduler.checkExists(triggerKey)) {
                triggerState = scheduler.getTriggerState(triggerKey);
            }
        } catch (SchedulerException e) {
            e.printStackTrace();
        }

        return triggerState;
    }

    @Override
    public String getJobData(JobKey jobKey) {

        JobDetail jobDetail = null;
        try {
            jobDetail = scheduler.getJobDetail(jobKey);
        } catch (SchedulerException e) {
            e.printStackTrace();
        }

        if (jobDetail == null) {
            return null;
        }

        JobDataMap jobDataMap = jobDetail.getJobDataMap();
        ObjectMapper objectMapper = new ObjectMapper();
        String strJobData = null;

        if (jobDataMap != null) {
            try {
                strJobData = objectMapper.writeValueAsString(jobDataMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return strJobData;
    }

    @Override
    public boolean isValidExpression(final String cronExpression) {
        CronTriggerImpl trigger = new CronTriggerImpl();
        try {
            trigger.setCronExpression(cronExpression);
            // The first fire time counts from a second before the trigger's start, so it may lie in
            // the past; the next fire time after now is asked for instead.
            Date now = new Date();
            Date date = trigger.getFireTimeAfter(now);
            // An expression that parses but has no firing after now, such as one fixed to a past
            // year, yields null here and so false.
            if(date != null && date.after(now)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Produces a random non-negative long written in a radix from 30 to 36, picked by the current
     * milliseconds mod 7; for example r = 35 with millis mod 7 = 6 gives radix 36 and "MT_z".
     * Long.MIN_VALUE stays negative after negation, so its text would carry a minus sign.
     */
    private String newTriggerId() {
        long r = new Random().nextLong();
        if (r < 0) {
            r = -r;
        }
        return "MT_" + Long.toString(r, 30 + (int) (System.currentTimeMillis() % 7));
    }
}
