/*
 * Collects Task beans that carry the Scheduled annotation while Spring initializes them. Each
 * annotation becomes a ScheduleDetail with either a cron trigger or an interval trigger, and that
 * detail is registered with StaticScheduleDao. postProcessAfterInitialization is the entry point
 * and calls buildScheduleDetail, which first calls checkAnnotation to reject annotations that fill
 * neither group of settings. The registered details are only held here:
 * StaticScheduleInitServiceImpl reads them later and creates the real schedules, finding them by
 * the group name set below.
 */
package com.evdelin.bap.scheduler.internal.service;

import com.evdelin.bap.scheduler.annotation.Scheduled;
import com.evdelin.bap.scheduler.core.Task;
import com.evdelin.bap.scheduler.dao.StaticScheduleDao;
import com.evdelin.bap.scheduler.entity.CronTriggerDetail;
import com.evdelin.bap.scheduler.entity.ScheduleDetail;
import com.evdelin.bap.scheduler.entity.SimpleTriggerDetail;
import com.evdelin.bap.scheduler.entity.TaskDetail;
import com.evdelin.bap.scheduler.exception.TaskSchedulerException;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;

/**
 * 静态任务收集器
 */
@Component
public class StaticScheduleGather implements BeanPostProcessor {

    @Autowired
    private StaticScheduleDao staticScheduleDao;

    /**
     * 构建任务明细
     * @param classObject 任务实现类
     * @return 调度明细
     */
    private ScheduleDetail buildScheduleDetail(Class<Task> classObject) {

        final Scheduled scheduled = classObject.getAnnotation(Scheduled.class);

        //校验注解属性
        checkAnnotation(classObject, scheduled);

        ScheduleDetail scheduleDetail = new ScheduleDetail();
        scheduleDetail.setName(scheduled.name());
        // This literal must match the group that StaticScheduleInitServiceImpl deletes on refresh,
        // or static schedules from an earlier start would not be cleared.
        scheduleDetail.setGroupName("staticSchedule");
        scheduleDetail.setState("ENABLED");

        // The task is identified by the fully qualified name of the bean's runtime class.
        TaskDetail taskDetail = new TaskDetail(scheduled.name(), classObject.getName(), null, null);
        scheduleDetail.setTaskDetail(taskDetail);

        // A non-empty cron wins even if startTime, period and repeatCount are also filled. The
        // interval trigger is built only when cron is empty, and checkAnnotation has already made
        // sure that then the other group is complete.
        if (scheduled.cron() == null || "".equals(scheduled.cron())) {
            //构建时间间隔触发器
            SimpleTriggerDetail simpleTriggerDetail = new SimpleTriggerDetail();

            // The ParsePosition overload returns null instead of throwing ParseException, hence
            // the null check. The start time is stored as epoch milliseconds read in the default
            // time zone.
            Date startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(scheduled.startTime(), new ParsePosition(0));
            if (startTime == null) {
                throw new TaskSchedulerException("类" + classObject + "的Scheduled注解属性异常！" + "原因：startTime不符合yyyy-MM-dd HH:mm:ss格式。");
            }
            simpleTriggerDetail.setStartTime(startTime.getTime());
            simpleTriggerDetail.setName(scheduled.name());
            simpleTriggerDetail.setPeriod(scheduled.period());
            simpleTriggerDetail.setRepeatCount(scheduled.repeatCount());
            scheduleDetail.setTrigger(simpleTriggerDetail);
        } else {
            //构建Cron触发器
            CronTriggerDetail cronTriggerDetail = new CronTriggerDetail();
            cronTriggerDetail.setName(scheduled.name());
            cronTriggerDetail.setCron(scheduled.cron());

            scheduleDetail.setTrigger(cronTriggerDetail);
        }

        return scheduleDetail;
    }

    /**
     * 注解中有两组必要属性，至少一组必须填全。
     * 1. cron属性
     * 2. startTime、period、repeatCount
     *
     * @param classObject 类对象
     * @param scheduled   注解
     */
    private void checkAnnotation(Class<Task> classObject, Scheduled scheduled) {
        // Example: with cron empty and period left at -1, this throws even when startTime and
        // repeatCount are set.
        if (
                (scheduled.startTime() == null
                        || "".equals(scheduled.startTime())
                        || scheduled.period() == -1
                        || scheduled.repeatCount() == -1)
                        && (scheduled.cron() == null
                        || "".equals(scheduled.cron()))) {
            throw new TaskSchedulerException("类" + classObject + "的Scheduled注解属性异常！" + "原因：cron与startTime、period、repeatCount不能都为默认值。");
        }
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {

        // Beans that are not Tasks, and Tasks without the annotation, pass through unchanged. An
        // annotated Task is registered and then returned as is.
        if (bean instanceof Task) {
            if (bean.getClass().getAnnotation(Scheduled.class) != null) {

                //有Scheduled注解才进行收集

                Class<Task> classObject = (Class<Task>) bean.getClass();

                ScheduleDetail scheduleDetail = buildScheduleDetail(classObject);

                //登记静态任务
                staticScheduleDao.add(scheduleDetail);

            }
        }

        return bean;
    }
}
