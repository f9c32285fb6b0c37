/*
 * Resolves the Task implementation for a TaskDetail, typed by the caller's generic parameter.
 */
package com.evdelin.bap.scheduler.core;

import com.evdelin.bap.scheduler.entity.TaskDetail;

public interface TaskFactory
{
	<T extends Task> T getTask(TaskDetail taskDetail);
}
