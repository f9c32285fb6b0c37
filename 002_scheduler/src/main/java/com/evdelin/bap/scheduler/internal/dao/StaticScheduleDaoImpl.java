/*
 * Keeps static schedules in a synchronized list, in the order they were added.
 */
package com.evdelin.bap.scheduler.internal.dao;

import com.evdelin.bap.scheduler.dao.StaticScheduleDao;
import com.evdelin.bap.scheduler.entity.ScheduleDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Holds the static schedules in memory, in the order they were collected.
 */
@Repository
public class StaticScheduleDaoImpl implements StaticScheduleDao {

	/**
	 * Duplicates are kept; nothing checks whether a schedule was already added.
	 */
	private final List<ScheduleDetail> scheduleDetails = Collections.synchronizedList(new ArrayList<>());

	@Override
	public void add(ScheduleDetail scheduleDetail) {
		scheduleDetails.add(scheduleDetail);
	}

	@Override
	public List<ScheduleDetail> getAll() {
		// Returns a snapshot copy, so callers can iterate or change it while other threads keep
		// adding.
		return new ArrayList<>(scheduleDetails);
	}
}
