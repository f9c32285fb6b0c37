/*
 * Exposes HTTP endpoints under /schedule for three kinds of work: listing scheduled tasks and
 * their execution records, changing a task's trigger, pausing, resuming, firing or resetting a
 * task, and checking a cron expression. Each handler checks its inputs with Spring Assert, which
 * throws IllegalArgumentException on null, and then delegates to ScheduleService or
 * ScheduleRecordService. The controller holds no state of its own beyond these two injected
 * services. Both listing endpoints pair a page query with a separate count query and wrap the two
 * in a ScheduleQueryInfo, so the caller gets one page of rows plus the total. Changing endpoints
 * return the task id, null when reTrigger does nothing, or the service's own result for reset.
 */
package com.evdelin.bap.scheduler.web;

import com.evdelin.bap.scheduler.entity.ScheduleDetail;
import com.evdelin.bap.scheduler.entity.ScheduleQueryInfo;
import com.evdelin.bap.scheduler.entity.ScheduleRecord;
import com.evdelin.bap.scheduler.entity.ScheduleTask;
import com.evdelin.bap.scheduler.service.ScheduleRecordService;
import com.evdelin.bap.scheduler.service.ScheduleService;
import com.evdelin.nlib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 任务调度web端口
 */
@RequestMapping("/schedule")
public class ScheduleController {
    /**
     * Handles task-level operations: paged lookup and count of task details, trigger replacement,
     * pause, resume, fire, reset and cron validation.
     */
    @Autowired
    private ScheduleService scheduleService;
    /**
     * Holds the execution history, used only by getRecord for a page of records and their total.
     */
    @Autowired
    private ScheduleRecordService scheduleRecordService;

    /**
     * 按状态获取任务计划数据
     *
     * @param status   调度状态：ALL 或空表示全部，DISABLED/DISABLER/ENABLED 按状态筛选
     * @param pageNo   当前页码
     * @param pageSize 单页数量
     * @param name     任务名称
     * @return 任务计划结果集，状态无法识别时为 null
     */
    @RequestMapping(value = "/tasks/{status}", method = RequestMethod.GET)
    @ResponseBody
    public ScheduleQueryInfo<ScheduleTask> getTaskBystatus(@PathVariable("status") String status, @RequestParam(required = false) Integer pageNo, @RequestParam(required = false) Integer pageSize, @RequestParam(required = false) String name) {
        // 任务列表
        List<ScheduleDetail> scheduleDetails = null;
        Long totalCount = null;
        // Trimming first means a path segment of only spaces counts as empty and takes the
        // all-tasks branch below.
        status = status.trim();
        // Matching ignores case, so "all" or "Enabled" are accepted. Any other value leaves both
        // locals null, and the method returns null.
        if ("ALL".equalsIgnoreCase(status) || StringUtils.isEmpty(status)) {
            scheduleDetails = this.scheduleService.findByConditions(pageNo, pageSize, name);
            totalCount = this.scheduleService.getCount(name);
        } else if ("DISABLED".equalsIgnoreCase(status) || "DISABLER".equalsIgnoreCase(status) || "ENABLED".equalsIgnoreCase(status)) {
            // The status passes through as trimmed but keeps the caller's casing, so the service
            // receives e.g. "enabled", not "ENABLED".
            totalCount = this.scheduleService.getCount(name, status);
            scheduleDetails = this.scheduleService.findByConditions(pageNo, pageSize, name, status);
        }
        // 封装任务计划结果集
        if (scheduleDetails != null) {
            // Each detail is wrapped one-to-one in a ScheduleTask, so row order follows the order
            // the service returned.
            List<ScheduleTask> scheduleTasks = new ArrayList<>();
            scheduleDetails.forEach(scheduleDetail -> scheduleTasks.add(new ScheduleTask(scheduleDetail)));
            ScheduleQueryInfo<ScheduleTask> taskQueryInfo = new ScheduleQueryInfo<>();
            taskQueryInfo.setRowDatas(scheduleTasks);
            taskQueryInfo.setTotalCount(totalCount);
            return taskQueryInfo;
        }
        return null;
    }

    /**
     * 根据条件查询schedule相关任务执行记录
     *
     * @param startTime 任务开始时间
     * @param endTime   任务结束时间
     * @param name      任务名称
     * @param pageNo    当前页码
     * @param pageSize  单页最大数量
     * @return 任务执行结果记录集合
     */
    @RequestMapping(value = "/record", method = RequestMethod.GET)
    @ResponseBody
    public ScheduleQueryInfo<ScheduleRecord> getRecord(
            @RequestParam(required = false) Long startTime, @RequestParam(required = false) Long endTime,
            @RequestParam(required = false) String name, @RequestParam(required = false) Integer pageNo,
            @RequestParam(required = false) Integer pageSize) {

        // The page and the count are two separate queries with the same filters. A record written
        // between them can make totalCount disagree with what paging shows.
        List<ScheduleRecord> scheduleRecords = this.scheduleRecordService.findByConditions(pageNo, pageSize, startTime, endTime, name);
        ScheduleQueryInfo<ScheduleRecord> scheduleQueryInfo = new ScheduleQueryInfo<>();
        scheduleQueryInfo.setTotalCount(this.scheduleRecordService.getCount(name, startTime, endTime));
        scheduleQueryInfo.setRowDatas(scheduleRecords);
        return scheduleQueryInfo;
    }

    @RequestMapping(value = "/reinstall", method = RequestMethod.PUT)
    @ResponseBody
    public UUID reTrigger(@RequestBody ScheduleTask scheduleTask) {
        Assert.notNull(scheduleTask, "'scheduleTask' must be not null!");
        //简单调度管理
        if ("SimpleTriggerDetail".equals(scheduleTask.getType())) {
            // Simple triggers need all four values. A missing one throws before the service is
            // called, so no partial update happens.
            UUID id = scheduleTask.getId();
            Long startTime = scheduleTask.getStartTime();
            Long period = scheduleTask.getPeriod();
            Integer repeatCount = scheduleTask.getRepeatCount();
            Assert.notNull(id, "'id' must be not null!");
            Assert.notNull(startTime, "'startTime' must be not null!");
            Assert.notNull(period, "'period' must be not null!");
            Assert.notNull(repeatCount, "'repeatCount' must be not null!");
            this.scheduleService.reSimpleTrigger(id, startTime, period, repeatCount);
            return id;
            //时间片调度管理
        } else if ("CronTriggerDetail".equals(scheduleTask.getType())) {
            // A cron trigger needs an id. An empty or null cron does not throw; it falls through,
            // and the method returns null without changing the task.
            UUID id = scheduleTask.getId();
            String cron = scheduleTask.getCron();
            Assert.notNull(id, "'id' must be not null!");
            if (StringUtils.isNotEmpty(cron)) {
                this.scheduleService.reCronTrigger(id, cron);
                return id;
            }
        }
        // Reached for an unknown type, a null type or an empty cron; null signals that nothing was
        // rescheduled.
        return null;
    }

    @RequestMapping(value = "/disabled/{id}", method = RequestMethod.PUT)
    @ResponseBody
    public UUID disabledTask(@PathVariable("id") UUID id) {
        Assert.notNull(id, "'id' must be not null!");
        // Pause here, and resume and execute below, take only the id and return it unchanged. The
        // response confirms which task was targeted, not the outcome.
        this.scheduleService.pauseSchedule(id);
        return id;
    }

    @RequestMapping(value = "/enabled/{id}", method = RequestMethod.PUT)
    @ResponseBody
    public UUID enabledTask(@PathVariable("id") UUID id) {
        Assert.notNull(id, "'id' must be not null!");
        this.scheduleService.resumeSchedule(id);
        return id;
    }

    @RequestMapping(value = "/execute/{id}", method = RequestMethod.PUT)
    @ResponseBody
    public UUID execute(@PathVariable("id") UUID id) {
        Assert.notNull(id, "'id' must be not null!");
        this.scheduleService.triggerSchedule(id);
        return id;
    }

    @RequestMapping(value = "/reset/{id}", method = RequestMethod.POST)
    @ResponseBody
    public UUID resetTriggerTask(@PathVariable("id") UUID id) {
        Assert.notNull(id, "'id' must be not null!");
        // Unlike the other id endpoints, this returns the UUID the service gives back rather than
        // echoing the path id.
        return this.scheduleService.resetTriggerTask(id);
    }

    /**
     * 校验表达式格式是否正确
     *
     * @param cron 表达式
     * @return true 正确  false 错误
     */
    @RequestMapping(value = "/validate", method = RequestMethod.OPTIONS)
    @ResponseBody
    public boolean isValidExpression(@RequestBody String cron) {
        // The raw request body is the expression. The service decides validity, and the boolean is
        // written as the response body.
        Assert.notNull(cron, "'cron' must be not null!");
        return this.scheduleService.isValidExpression(cron);
    }
}
