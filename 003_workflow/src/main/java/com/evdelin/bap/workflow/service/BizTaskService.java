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
     * The command is an int code, and the task id is a String, not a UUID.
     */
    void completeTask(TaskDefinition taskDefinition, UUID bizProcessId, UUID actorId, int command, String taskID, Map<String, String> params) throws WorkflowRuntimeException;

    /**
     * Overload without the params map.
     */
    void completeTask(TaskDefinition taskDefinition, UUID bizProcessId, UUID actorId, int command, String taskID) throws WorkflowRuntimeException;

    List<KObject> listTaskByActor(TaskDefinition taskDefinition, TaskState state, UUID actorId);

    List<KObject> listTaskByProcess(TaskDefinition taskDefinition, TaskState state, UUID bizProcessId);

    KObject getTask(TaskDefinition taskDefinition, UUID bizProcessId);

    /**
     * Counts per task definition for one actor and state.
     */
    Map<TaskDefinition, Long> getTaskCount(TaskState state, UUID actorId);
}
