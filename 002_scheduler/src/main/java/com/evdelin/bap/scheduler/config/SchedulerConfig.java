/*
 * Registers the scheduler's Spring beans: the two global Quartz listeners, the schedule and
 * run-record service implementations and the web controller, and scans the internal and tenant
 * packages for further components. The listener beans built here are the ones
 * SchedulerFactoryConfig injects and hands to the Quartz factory.
 */
package com.evdelin.bap.scheduler.config;

import com.evdelin.bap.scheduler.core.GlobalSchedulerListener;
import com.evdelin.bap.scheduler.core.GlobalTriggerListener;
import com.evdelin.bap.scheduler.internal.service.ScheduleRecordServiceImpl;
import com.evdelin.bap.scheduler.internal.service.ScheduleServiceImpl;
import com.evdelin.bap.scheduler.web.ScheduleController;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 定时任务配置类
 *
 */
@Configuration
@ComponentScan(value = {"com.evdelin.bap.scheduler.internal","com.evdelin.bap.scheduler.tenant"})
public class SchedulerConfig
{

	// Built as a bean rather than with new so that its @Autowired ScheduleService field gets
	// injected.
	@Bean
	public GlobalSchedulerListener createGlobalSchedulerListener() {
		return new GlobalSchedulerListener();
	}

	@Bean
	public GlobalTriggerListener globalTriggerListener() {
		return new GlobalTriggerListener();
	}
	/**
	 * 定时任务管理实现
	 *
	 * @return
	 */
	@Bean
	public ScheduleServiceImpl createScheduleServiceImpl() {
		return new ScheduleServiceImpl();
	}

	@Bean
	public ScheduleRecordServiceImpl createScheduleRecordServiceImpl() {
		return new ScheduleRecordServiceImpl();
	}


	/**
	 * 定时任务控制器
	 *
	 * @return
	 */
	@Bean
	public ScheduleController createScheduleController() {
		return new ScheduleController();
	}

}
