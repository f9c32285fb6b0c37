package com.evdelin.bap.scheduler.dao;

import com.evdelin.bap.scheduler.entity.ScheduleRecord;

import java.util.List;
import java.util.UUID;

/**
 * 调度运行记录数据访问。
 * Every filter may be null. The time window applies to recordTime, both bounds inclusive; pageNo
 * starts at 1 and rows come newest first.
 */
public interface ScheduleRecordDao {

	UUID save(ScheduleRecord scheduleRecord);

	List<ScheduleRecord> findByConditions(Integer pageNo, Integer pageSize, Long startTime, Long endTime, String name);

	long getCount(String name, Long startTime, Long endTime);
}
