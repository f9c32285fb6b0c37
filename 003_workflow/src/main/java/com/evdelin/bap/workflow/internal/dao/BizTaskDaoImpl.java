/*
 * Queries task records of a caller-chosen entity class, whose name from taskClass.getName() is
 * spliced into HQL as the entity to query. By-actor listing and counting join Actor rows on task
 * id and filter by task state and actor id. Process listing filters by state and process instance
 * instead. getTask loads one task by entity name and id, then detaches it from the session.
 */
package com.evdelin.bap.workflow.internal.dao;

import com.evdelin.bap.workflow.dao.CommonTaskDao;
import com.evdelin.bcp.task.core.TaskState;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate5.HibernateOperations;

public class BizTaskDaoImpl implements CommonTaskDao {
    @Autowired
	private HibernateOperations template;

    public HibernateOperations getTemplate() {
        return template;
    }

    @Override
    public List<KObject> listTaskByActor(KClass taskClass, TaskState taskState, UUID actorId) {
        // Builds an ad hoc entity join between the task entity and Actor on task.id =
        // actor.taskId. A task with several Actor rows for the same actor appears once per such
        // row.
        String hql = new StringBuilder(" select task from  ").
                append(taskClass.getName()).
                append(" task inner join ").
                append("com.evdelin.bcp.task.datamodel.Actor").
                append(" actor on task.").
                append("id").
                append(" = actor.").
                append("taskId").
                append(" ").
                append(" where task.").
                append("taskState").
                append(" = :taskState and actor.").
                append("actorId").
                append(" = :actorId ").toString();

        

       // The state is bound as its getValue(), so taskState must not be null.
       return template.execute(session -> session.createQuery(hql, KObject.class)
               .setParameter("taskState", taskState.getValue())
               .setParameter("actorId", actorId)
               .getResultList());
    }

    @Override
    public KObject getTask(KClass taskClass, UUID id) {
        // Loading by entity name lets one method serve any task class. get returns null when no
        // row has this id.
        KObject task = (KObject) getTemplate().get(taskClass.getName(), id);

        // 清除缓存
        if (task != null) {
            // Evicting detaches the object, so later changes to it are not flushed automatically,
            // and a later get in the same session reads the database again.
            getTemplate().evict(task);
        }

        return task;
    }

    @Override
    public long getTaskCount(KClass taskClass, TaskState taskState, UUID actorId) {
        String hql = new StringBuilder("select count(*)  from ").
                append(taskClass.getName()).
                append(" as task").
                append(" inner join ").
                append("com.evdelin.bcp.task.datamodel.Actor").
                append(" actor on task.").
                append("id").
                append(" =  actor.").
                append("taskId").
                append(" ").
                append(" where task.").
                append("taskState").
                append(" = :taskState ").
                append(" and actor.").
                append("actorId").
                append(" = :actorId ").toString();

        // count(*) always yields one row, so uniqueResult returns a Long that is unboxed to the
        // return value. It uses the same join and filters as listTaskByActor, so duplicates there
        // are counted here too.
        return template.execute(session -> session.createQuery(hql, Long.class)
                .setParameter("taskState", taskState.getValue())
                .setParameter("actorId", actorId).uniqueResult());
    }
    
    @Override
	public List<KObject> listTaskByProcess(KClass taskClass, TaskState taskState, UUID processInstanceId) {
		// No Actor join here. The task entity must map a processInstance association for this path
		// to resolve.
		String hql = " from " + taskClass.getName() + " task where task.taskState = :taskState and task.processInstance.id = :processInstanceId";
		return template.execute(session -> session.createQuery(hql, KObject.class)
				.setParameter("taskState", taskState.getValue())
				.setParameter("processInstanceId", processInstanceId)
				.getResultList());
	}
}
