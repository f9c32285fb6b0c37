package com.evdelin.bap.scheduler.service;

import com.evdelin.bap.scheduler.entity.ScheduleDetail;
import com.evdelin.bap.scheduler.entity.TaskDetail;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.quartz.JobKey;
import org.quartz.Trigger;
import org.quartz.TriggerKey;

/**
 * 任务调度业务接口
 * @see ScheduleDetail
 * @see com.evdelin.bap.scheduler.dao.ScheduleDetailDao
 */
public interface ScheduleService {

    /**
     * 添加调度任务，可根据输入参数选择新增cron调度或者simple调度
     * @param scheduleDetail 调度明细
     * @return 调度ID
     */
    UUID addSchedule(ScheduleDetail scheduleDetail);

    /**
     * 根据任务id移除对应任务
     * @param scheduleDetailId 调度ID
     * @return true-移除成功
     */
    boolean removeSchedule(UUID scheduleDetailId);

    /**
     * 根据任务id暂停调度
     * @param scheduleDetailId 调度ID
     */
    void pauseSchedule(UUID scheduleDetailId);

    /**
     * 根据任务id继续调度
     * @param scheduleDetailId 调度ID
     */
    void resumeSchedule(UUID scheduleDetailId);

    /**
     * 触发调度
     * @param scheduleDetailId 调度ID
     */
    void triggerSchedule(UUID scheduleDetailId);

    /**
     * 触发任务
     * @param taskName 任务名称
     */
    void triggerSchedule(String taskName);

    /**
     * 根据任务id查询调度任务
     * @param scheduleDetailId 调度ID
     * @return 调度明细
     */
    Optional<ScheduleDetail> findById(UUID scheduleDetailId);

    /**
     * 根据传入的任务名称查询调度明细
     * @param taskName 任务名称
     * @return 调度明细
     */
    Optional<ScheduleDetail> findByName(String taskName);

    /**
     * 按cron表达式调度任务
     * @param taskDetail 任务对象
     * @param cron cron表达式
     * @return 调度ID
     */
    UUID scheduleTask(TaskDetail taskDetail, String cron);

    /**
     * 调度任务
     * @param taskDetail 任务对象
     * @param startTime 周期任务启动时间(毫秒)
     * @param period 周期执行的时间间隔(毫秒)
     * @param repeatCount 周期任务的执行次数
     * @return 调度ID
     */
    UUID scheduleTask(TaskDetail taskDetail, long startTime, long period, int repeatCount);

    /**
     * 根据任务名称移除对应任务
     * @param taskName 任务名称
     * @return true-移除成功
     */
    boolean removeTask(String taskName);

    /**
     * 根据任务名称暂停对应任务
     * @param taskName 任务名称
     */
    void pauseTask(String taskName);

    /**
     * 根据任务ID暂停对应任务
     * @param scheduleId 任务ID
     */
    void pauseTask(UUID scheduleId);

    /**
     * 根据任务名称恢复对应任务
     * @param taskName 任务名称
     */
    void resumeTask(String taskName);

    /**
     * 根据任务ID恢复对应任务
     * @param scheduleId 任务ID
     */
    void resumeTask(UUID scheduleId);

    /**
     * 统计调度数据中一共有多少条数据
     * @return 调度数据总量
     */
    long getCount();

    /**
     * 根据任务名称，查询调度数量
     * @param taskName 任务名称
     * @return 该任务调度数量
     */
    long getCount(String taskName);

    /**
     * 根据任务名称，查询调度数量
     * @param taskName 任务名称
     * @param state 调度状态
     * @return 该任务调度数量
     */
    long getCount(String taskName, String state);

    /**
     * 查询所有的调度明细
     * @return 调度明细集合
     */
    List<ScheduleDetail> findAll();

    /**
     * 根据任务名称，分页查询调度明细
     * @param pageNo 当前页
     * @param pageSize 页长
     * @param taskName 任务名称
     * @return 调度明细集合
     */
    List<ScheduleDetail> findByConditions(Integer pageNo, Integer pageSize, String taskName);

    /**
     * 根据任务名称、调度状态，分页查询调度明细
     * @param pageNo 当前页
     * @param pageSize 页长
     * @param taskName 任务名称
     * @param state 调度状态
     * @return 调度明细集合
     */
    List<ScheduleDetail> findByConditions(Integer pageNo, Integer pageSize, String taskName, String state);

    /**
     * 修改任务的Cron表达式
     * @param scheduleId 任务id
     * @param cronExpression 新的Cron触发器表达式
     */
    ScheduleDetail reCronTrigger(UUID scheduleId, String cronExpression);

    /**
     * 修改任务的Cron表达式
     * @param taskName 任务name
     * @param cronExpression 新的Cron触发器表达式
     */
    ScheduleDetail reCronTrigger(String taskName, String cronExpression);

    /**
     * 修改任务的触发器参数
     * @param taskName 任务name
     * @param startTime 周期任务启动时间(毫秒)
     * @param period 周期执行的时间间隔(毫秒)
     * @param repeatCount 周期任务的执行次数
     */
    ScheduleDetail reSimpleTrigger(String taskName, long startTime, long period, int repeatCount);

    /**
     * 修改任务的触发器参数
     * @param scheduleId 任务id
     * @param startTime 周期任务启动时间(毫秒)
     * @param period 周期执行的时间间隔(毫秒)
     * @param repeatCount 周期任务的执行次数
     */
    ScheduleDetail reSimpleTrigger(UUID scheduleId, long startTime, long period, int repeatCount);

    /**
     * 动态修改任务所使用的的触发器主动触发一次任务调度
     * @param scheduleId 任务id
     * @return 返回动态触发器的ID
     */
    UUID resetTriggerTask(UUID scheduleId);

    /**
     * 更新任务信息
     * @param scheduleDetail 具体更新内容
     */
    void updateSchedule(ScheduleDetail scheduleDetail);

    /**
     * 获取任务租户信息
     * @param triggerKey 触发器
     */
    Object getTenantId(TriggerKey triggerKey);

    /**
     * 获取任务信息
     * @param jobKey 任务
     */
    String getJobData(JobKey jobKey);

    /**
     * Cron表达式是否正确
     * @param expression 表达式
     */
    boolean isValidExpression(String expression);

    /**
     * 获取触发器
     * @param triggerKey 触发器
     */
    Trigger getTrigger(TriggerKey triggerKey);

    /**
     * 获取触发器状态
     * @param triggerKey 触发器
     */
    Trigger.TriggerState getTriggerState(TriggerKey triggerKey);
}
