package com.evdelin.bap.scheduler.service;

/**
 * 静、定时任务初始化服务接口
 */
public interface StaticScheduleInitService {
    /**
     * 初始化静态任务
     */
    void refresh();
}
