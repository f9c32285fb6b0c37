/*
 * Contract for completing tasks and querying them by actor, by process or by id; every call except
 * getTaskCount is scoped by a TaskDefinition.
 */
package com.evdelin.bap.workflow.service;

import com.evdelin.bcp.task.core.TaskState;
import com.evdelin.bcp.task.define.TaskDefinition;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.exception.WorkflowRuntimeException;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface BizTaskService {

    /**
     * result is an int code (1 = agree) and suggestions is free text; the task is identified by taskId.
     */
    void completeTask(TaskDefinition taskDefinition, UUID taskId, UUID actorId, int result, String suggestions, Map<String, String> params) throws WorkflowRuntimeException;

    /**
     * Same as the other overload but without the params map.
     */
    void completeTask(TaskDefinition taskDefinition, UUID taskId, UUID actorId, int result, String suggestions) throws WorkflowRuntimeException;

    List<KObject> listTaskByActor(TaskDefinition taskDefinition, TaskState state, UUID actorId);

    List<KObject> listTaskByProcess(TaskDefinition taskDefinition, TaskState state, UUID processInstanceId);

    KObject getTask(TaskDefinition taskDefinition, UUID taskId);

    /**
     * Counts one actor's tasks in the given state, keyed by TaskDefinition.
     */
    Map<TaskDefinition, Long> getTaskCount(TaskState state, UUID actorId);
}
