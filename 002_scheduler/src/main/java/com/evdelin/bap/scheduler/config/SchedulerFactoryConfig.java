/*
 * Builds the Quartz SchedulerFactoryBean on the application DataSource, chooses its Quartz
 * properties and attaches the global trigger and scheduler listeners. When a bean named
 * quartzProperties exists, it replaces the defaults loaded by SchedulerPropertiesConfig. The
 * scheduler is created but not started.
 */
package com.evdelin.bap.scheduler.config;

import com.evdelin.bap.scheduler.core.GlobalSchedulerListener;
import com.evdelin.bap.scheduler.core.GlobalTriggerListener;

import java.util.Properties;

import javax.sql.DataSource;

import org.quartz.SchedulerListener;
import org.quartz.TriggerListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

/**
 * 定时调度器配置类
 *
 */
@Configuration
public class SchedulerFactoryConfig
{
	@Autowired
	private DataSource datasource;

	/**
	 * This bean is optional: when none exists, the field stays null and the default properties
	 * below are used.
	 */
	@Autowired(required = false)
	@Qualifier("quartzProperties")
	private Properties quartzProperties;

	@Autowired
	@Qualifier("defaultQuartzProperties")
	private Properties defaultQuartzProperties;

	@Autowired
	private GlobalSchedulerListener globalSchedulerListener;
	@Autowired
	private GlobalTriggerListener globalTriggerListener;

	@Bean
	public SchedulerFactoryBean quartzScheduler() {
		SchedulerFactoryBean schedulerFactoryBean = new SchedulerFactoryBean();
		//使用数据源
		schedulerFactoryBean.setDataSource(datasource);
		//覆盖原有属性，比如设置数据库表前缀
		if (quartzProperties != null) {
			schedulerFactoryBean.setQuartzProperties(quartzProperties);
		}
		else {
			schedulerFactoryBean.setQuartzProperties(defaultQuartzProperties);
		}

		//设置全局的监听
		schedulerFactoryBean.setGlobalTriggerListeners(new TriggerListener[] {globalTriggerListener});
		// Both listeners are global, so events for every trigger, temporary MT_ ones included,
		// reach them.
		schedulerFactoryBean.setSchedulerListeners(new SchedulerListener[] {globalSchedulerListener});

		//是否自动启动，如果为false，需要手动启动作业调度器
		schedulerFactoryBean.setAutoStartup(false);
		// With auto-startup off, nothing fires until some caller starts the scheduler from this
		// factory.
		return schedulerFactoryBean;
	}

}
