/*
 * Append-and-list contract for schedules gathered at startup; nothing here removes entries.
 */
package com.evdelin.bap.scheduler.dao;

import com.evdelin.bap.scheduler.entity.ScheduleDetail;

import java.util.List;

/**
 * 静态任务登记处：在内存中保存启动时收集到的静态调度。
 */
public interface StaticScheduleDao {

	void add(ScheduleDetail scheduleDetail);

	List<ScheduleDetail> getAll();
}
