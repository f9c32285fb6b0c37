package com.evdelin.bap.scheduler.service;

import com.evdelin.bap.scheduler.entity.ScheduleDetail;

import java.io.Serializable;
import java.util.Map;

import org.quartz.Job;

/**
 * 用于Quartz处理任务数据时的全局适配器，用于提供适配器的类和执行任务所需要的参数信息
 */
public interface QuartzJobAdapterProvider {

    /**
     * 获取适配器类
     *
     * @param scheduleDetail 调度明细
     * @return 适配器类
     */
    Class<? extends Job> getJobAdapterClass(ScheduleDetail scheduleDetail);

    /**
     * 获取任务数据集
     *
     * @param scheduleDetail 调度明细
     * @return 任务数据集
     */
    Map<String, Serializable> getParameters(ScheduleDetail scheduleDetail);
}
