/*
 * Turns the class name in a TaskDetail into the Spring bean of that class, loading the class with
 * the context's class loader, so the task keeps its injected dependencies.
 */
package com.evdelin.bap.scheduler.internal;

import com.evdelin.bap.scheduler.core.Task;
import com.evdelin.bap.scheduler.core.TaskFactory;
import com.evdelin.bap.scheduler.entity.TaskDetail;
import com.evdelin.bap.scheduler.exception.TaskSchedulerException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * Hands out the Spring bean of the task class named in the TaskDetail, so the task keeps its own
 * injections.
 */
@Component
public class SpringTaskFactory implements TaskFactory {

	@Autowired
	private ApplicationContext applicationContext;

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Task> T getTask(TaskDetail taskDetail) {
		try {
			Class<?> taskClass = ClassUtils.forName(taskDetail.getTaskClassName(), applicationContext.getClassLoader());
			return (T) applicationContext.getBean(taskClass);
		} catch (ClassNotFoundException e) {
			// Only an unknown class name is wrapped here; getBean errors, such as no bean or
			// several beans of the type, pass through unchanged.
			throw new TaskSchedulerException("找不到任务实现类！ 类名：" + taskDetail.getTaskClassName(), e);
		}
	}
}
