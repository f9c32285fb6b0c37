/*
 * Reads and completes workflow tasks across the task types registered as TaskDefinition beans.
 * Each TaskDefinition supplies the KClass that CommonTaskDao queries. Completion loads the task
 * object and completes it through WorkflowTaskService with result and suggestion as parameters. It
 * then asks that service to start auto-complete tasks for the same definition, task and actor.
 */
package com.evdelin.bap.workflow.internal.service;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.workflow.dao.CommonTaskDao;
import com.evdelin.bap.workflow.service.BizTaskService;
import com.evdelin.bcp.task.core.TaskState;
import com.evdelin.bcp.task.define.TaskDefinition;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.task.service.WorkflowTaskService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class BizTaskServiceImpl implements BizTaskService {
	@Autowired
	private WorkflowTaskService workflowTaskService;

	@Autowired
	private CommonTaskDao bizTaskDao;


	@Transactional
	@Override
	public Map<TaskDefinition, Long> getTaskCount(TaskState taskState, UUID actorId) {
		Map<TaskDefinition, Long> map = new HashMap<>();
		Map<String, TaskDefinition> taskDefinitionMap = Amino.getApplicationContext().getBeansOfType(TaskDefinition.class);
		// With no registered definitions the result is an empty map, not null.
		if (taskDefinitionMap == null || taskDefinitionMap.isEmpty()) return map;
		taskDefinitionMap.forEach((name, taskDefinition) -> {
			KClass taskClass = taskDefinition.getKClass();
			// Runs one count query per task definition, keyed by the definition bean.
			map.put(taskDefinition, bizTaskDao.getTaskCount(taskClass, taskState, actorId));
		});
		return map;

	}


	@Transactional
	@Override
	public List<KObject> listTaskByActor(TaskDefinition taskDefinition, TaskState taskState, UUID actorId) {
		Assert.notNull(taskDefinition, " TaskDefinition must be not null");
		// Resolves the KClass bean by the definition's class name, so a KClass bean with that name
		// must exist. The other lookups here use the definition's KClass directly.
		KClass taskClass = Amino.getApplicationContext().getBean(taskDefinition.getKClass().getName(), KClass.class);
		return bizTaskDao.listTaskByActor(taskClass, taskState, actorId);
	}

	/**
	 * 通过任务明细id获取
	 */
	@Transactional
	@Override
	public KObject getTask(TaskDefinition taskDefinition, UUID id) {
		Assert.notNull(taskDefinition, " TaskDefinition must be not null");
		return bizTaskDao.getTask(taskDefinition.getKClass(), id);
	}

	@Transactional
	@Override
	public List<KObject> listTaskByProcess(TaskDefinition taskDefinition, TaskState taskState, UUID processInstanceId) {
		Assert.notNull(taskDefinition, " TaskDefinition must be not null");
		KClass taskClass = taskDefinition.getKClass();
		return bizTaskDao.listTaskByProcess(taskClass, taskState, processInstanceId);
	}

	@Override
	public void completeTask(TaskDefinition taskDefinition, UUID taskId, UUID actorId, int result, String suggestions) {
		// Delegates with no extra arguments, so only result and suggestion are passed on.
		this.completeTask(taskDefinition, taskId, actorId, result, suggestions, null);
	}

	@Override
	public void completeTask(TaskDefinition taskDefinition, UUID taskId, UUID actorId, int result, String suggestions, Map<String, String> argument) {
		Map<String, Object> params = new HashMap<>();
		params.put("result", result);
		params.put("suggestion", suggestions);
		if (argument != null) {
			// Extra arguments are added after result and suggestion, so an argument named result
			// or suggestion replaces that entry with its string value.
			params.putAll(argument);
		}
		KClass taskClass = taskDefinition.getKClass();
		// The task is loaded first because WorkflowTaskService completes it from the object, not
		// from the id.
		KObject object = bizTaskDao.getTask(taskClass, taskId);
		workflowTaskService.completeTask(taskDefinition, object, actorId, params);
		// Runs only after the manual completion, with the same task object and actor and no
		// parameters.
		workflowTaskService.startAutoCompleteTask(taskDefinition, object, actorId, null);

	}

}
