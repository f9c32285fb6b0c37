/*
 * Loads config/quartz/quartz.properties from the classpath as the default Quartz properties, used
 * when no quartzProperties bean is defined.
 */
package com.evdelin.bap.scheduler.config;

import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;

/**
 * 定时调度器配置属性类
 *
 */
@Configuration
public class SchedulerPropertiesConfig
{
	/**
	 * The explicit bean name keeps this apart from the optional override bean called
	 * quartzProperties.
	 */
	@Bean("defaultQuartzProperties")
	public PropertiesFactoryBean quartzProperties() {
		PropertiesFactoryBean propertiesFactoryBean = new PropertiesFactoryBean();
		propertiesFactoryBean.setLocation(new ClassPathResource("config/quartz/quartz.properties"));
		return propertiesFactoryBean;
	}
}
