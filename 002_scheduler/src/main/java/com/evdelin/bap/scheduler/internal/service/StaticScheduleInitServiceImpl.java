/*
 * Rebuilds the static schedules once the application is ready. It first removes every schedule
 * stored under the staticSchedule group, then adds each ScheduleDetail that StaticScheduleGather
 * registered in StaticScheduleDao during bean initialization. Both loops share one transaction,
 * and because deletion comes first, schedules from a previous start are replaced rather than
 * duplicated.
 */
package com.evdelin.bap.scheduler.internal.service;

import com.evdelin.bap.scheduler.dao.ScheduleDetailDao;
import com.evdelin.bap.scheduler.dao.StaticScheduleDao;
import com.evdelin.bap.scheduler.entity.ScheduleDetail;
import com.evdelin.bap.scheduler.service.ScheduleService;
import com.evdelin.bap.scheduler.service.StaticScheduleInitService;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

@Service
public class StaticScheduleInitServiceImpl implements StaticScheduleInitService {

    @Autowired
    private StaticScheduleDao staticScheduleDao;

    @Autowired
    private ScheduleService scheduleService;

    @Autowired
    private ScheduleDetailDao scheduleDetailDao;

    // Run once when the application is ready, under the default tenant.
    @EventListener(ApplicationReadyEvent.class)
    @Transactional
    @Override
    public void refresh() {
        //查询静态任务group下已有的schedule，然后删除

        List<ScheduleDetail> oldScheduleDetails = scheduleDetailDao.findByGroup("staticSchedule");
        // Removal must run before adding, because the newly added static schedules share this
        // group and would otherwise be deleted again.
        for (ScheduleDetail scheduleDetail : oldScheduleDetails) {
            scheduleService.removeSchedule(scheduleDetail.getId());
        }

        //读取收集到的静态、定时任务，然后创建任务调度
        final List<ScheduleDetail> newScheduleDetails = staticScheduleDao.getAll();

        // An empty list just leaves the group empty.
        for (final ScheduleDetail scheduleDetail : newScheduleDetails) {
            scheduleService.addSchedule(scheduleDetail);
        }

    }
}
