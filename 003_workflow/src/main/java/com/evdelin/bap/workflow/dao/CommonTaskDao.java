package com.evdelin.bap.workflow.dao;

import com.evdelin.bcp.task.core.TaskState;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.List;
import java.util.UUID;

/** 通用任务持久化
 * 
 *
 */
public interface CommonTaskDao {
	
	/** 根据当前人和任务状态查询任务
	 * @param taskClass
	 * @param taskState
	 * @param actorId
	 * @return
	 */
	List<KObject> listTaskByActor(KClass taskClass, TaskState taskState, UUID actorId);
	
	/** 根据ID获取任务
	 * @param taskClass
	 * @param id
	 * @return
	 */
	KObject getTask(KClass taskClass, UUID id);
	
	/** 根据当前人和任务状态查询任务数
	 * @param taskClass
	 * @param taskState
	 * @param actorId
	 * @return
	 */
	long getTaskCount(KClass taskClass, TaskState taskState, UUID actorId);
	
	
	/** 根据流程实例和任务状态查询任务
	 * @param taskClass
	 * @param taskState
	 * @param processInstanceId
	 * @return
	 */
	List<KObject> listTaskByProcess(KClass taskClass, TaskState taskState, UUID processInstanceId);
}
