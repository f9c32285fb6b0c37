// Stand-in for the host platform's workflow task handling.
package com.evdelin.bcp.workflow.task.service;

import com.evdelin.bcp.task.define.TaskDefinition;
import com.evdelin.bcp.type.KObject;

import java.util.Map;
import java.util.UUID;

public interface WorkflowTaskService {

	/** Completes the task for the actor, recording the parameters on its process. */
	void completeTask(TaskDefinition taskDefinition, KObject task, UUID actorId, Map<String, Object> params);

	/** Completes the task at once when its node allows automatic completion. */
	void startAutoCompleteTask(TaskDefinition taskDefinition, KObject task, UUID actorId, Map<String, Object> params);
}
