package com.evdelin.bap.scheduler.service;

import com.evdelin.bap.scheduler.entity.ScheduleRecord;

import java.util.List;
import java.util.UUID;

/**
 * 任务调度记录业务接口
 * @see ScheduleRecord
 * @see com.evdelin.bap.scheduler.dao.ScheduleRecordDao
 */

public interface ScheduleRecordService {

    /**
     * 保存调度记录
     * @param scheduleRecord 调度记录
     * @return 调度记录ID
     */
    UUID save(ScheduleRecord scheduleRecord);

    /**
     * 查找调度记录
     * @param pageNo 当前页
     * @param pageSize 页长
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param name 调度名称
     * @return 调度记录集合
     */
    List<ScheduleRecord> findByConditions(Integer pageNo, Integer pageSize, Long startTime, Long endTime, String name);

    /**
     * 统计调度记录中一共有多少条数据
     * @return 调度记录数据总量
     */
    long getCount();

    /**
     * 根据任务名称，查询调度记录数量
     * @param jobName 任务名称
     * @return 该任务调度记录数量
     */
    long getCount(String jobName);

    /**
     * 统计任务调度情况
     * @param jobName 任务名称 可为空
     * @param startTime 调度开始时间 可为空
     * @param endTime  调度结束时间 可为空
     * @return 任务调度数量
     */
    long getCount(String jobName, Long startTime, Long endTime);
}
