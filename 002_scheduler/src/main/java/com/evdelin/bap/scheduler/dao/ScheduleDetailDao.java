package com.evdelin.bap.scheduler.dao;

import com.evdelin.bap.scheduler.entity.ScheduleDetail;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * 调度明细数据访问。
 * A null name or state means no filter; a null pageNo or pageSize means no paging. pageNo starts
 * at 1, name matches exactly, and state matches in any case.
 */
public interface ScheduleDetailDao {

	/** Stores a new schedule; its id is set on the object before this returns. */
	void save(ScheduleDetail scheduleDetail);

	void update(ScheduleDetail scheduleDetail);

	void delete(ScheduleDetail scheduleDetail);

	Optional<ScheduleDetail> findByName(String name);

	Optional<ScheduleDetail> findById(UUID id);

	List<ScheduleDetail> findAll();

	List<ScheduleDetail> findByConditions(Integer pageNo, Integer pageSize, String name, String state);

	long getCount(String name, String state);

	List<ScheduleDetail> findByGroup(String groupName);
}
