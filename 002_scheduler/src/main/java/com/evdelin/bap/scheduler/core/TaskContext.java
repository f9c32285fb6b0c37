/*
 * Gives a running Task the TaskDetail that describes its job.
 */
package com.evdelin.bap.scheduler.core;

import com.evdelin.bap.scheduler.entity.TaskDetail;

public interface TaskContext
{

	TaskDetail getTaskDetail();

}
