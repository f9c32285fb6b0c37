/*
 * Delegates schedule-record persistence, paged search and counting to ScheduleRecordDao, and only
 * save runs inside a transaction. The three getCount overloads all end in the DAO's three-argument
 * count, and the shorter forms pass null for the name and time bounds they leave out.
 */
package com.evdelin.bap.scheduler.internal.service;

import com.evdelin.bap.scheduler.dao.ScheduleRecordDao;
import com.evdelin.bap.scheduler.entity.ScheduleRecord;
import com.evdelin.bap.scheduler.service.ScheduleRecordService;

import java.util.List;
import java.util.UUID;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * {@link ScheduleRecordService} 的默认实现
 */

public class ScheduleRecordServiceImpl implements ScheduleRecordService {

    @Autowired
    private ScheduleRecordDao scheduleRecordDao;

    @Override
    @Transactional
    public UUID save(ScheduleRecord scheduleRecord) {
        return scheduleRecordDao.save(scheduleRecord);
    }

    @Override
    public List<ScheduleRecord> findByConditions(Integer pageNo, Integer pageSize, Long startTime, Long endTime, String name) {
        return scheduleRecordDao.findByConditions(pageNo, pageSize, startTime, endTime, name);
    }

    @Override
    public long getCount() {
        // Routes through getCount(String), so both short overloads reach the DAO with null time
        // bounds, which the interface documents as allowed.
        return getCount(null);
    }

    @Override
    public long getCount(String name) {
        return scheduleRecordDao.getCount(name, null, null);
    }

    @Override
    public long getCount(String name, Long startTime, Long endTime) {
        return scheduleRecordDao.getCount(name, startTime, endTime);
    }
}
