/*
 * Immutable context handing a task the TaskDetail it was started with; JobAdapter builds one for
 * each run.
 */
package com.evdelin.bap.scheduler.internal;

import com.evdelin.bap.scheduler.core.TaskContext;
import com.evdelin.bap.scheduler.entity.TaskDetail;

public class TaskContextImpl implements TaskContext {

	private final TaskDetail taskDetail;

	public TaskContextImpl(TaskDetail taskDetail) {
		this.taskDetail = taskDetail;
	}

	@Override
	public TaskDetail getTaskDetail() {
		return taskDetail;
	}
}
