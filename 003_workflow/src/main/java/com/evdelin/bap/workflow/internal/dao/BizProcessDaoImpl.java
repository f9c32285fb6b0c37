/*
 * Reads and writes business-process records through Spring's HibernateOperations. It looks records
 * up by id, by workflow process instance, by business data id, by workflow definition plus states,
 * and by type name, data id and state, with or without the submitter. Each query runs inside a
 * HibernateCallback, so the template opens and binds the session. Single-record lookups return
 * null when nothing matches, and list lookups return the query's result list, which may be empty.
 * State filters compare against the integer value of BizProcessState.
 */
package com.evdelin.bap.workflow.internal.dao;

import com.evdelin.bap.workflow.core.BizProcess;
import com.evdelin.bap.workflow.core.BizProcessState;
import com.evdelin.bap.workflow.dao.BizProcessDao;
import com.evdelin.bcp.type.KObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.persistence.NoResultException;
import javax.persistence.Tuple;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.HibernateOperations;

/**
 * Every query targets the entity name com.evdelin.bap.workflow.datamodel.BizProcess and returns
 * KObject. Only insertBizProcess works with the core BizProcess type.
 */
public class BizProcessDaoImpl implements BizProcessDao {
    /**
     * Must be injected before any method runs; every method dereferences it without a null check.
     */
    @Autowired
	private HibernateOperations template;

    public HibernateOperations getTemplate() {
        return template;
    }

    @Override
    public void insertBizProcess(BizProcess bizProcess) {
        getTemplate().save(bizProcess);
    }

    @Override
    public KObject getById(UUID id) {
        return template.execute(new HibernateCallback<KObject>() {

            @Override
            public KObject doInHibernate(Session session) throws HibernateException {
                // The unqualified id resolves against the only alias, process, so it is the
                // record's primary key.
                String hql = " from com.evdelin.bap.workflow.datamodel.BizProcess process where id=:id";
                Query<KObject> query = session.createQuery(hql, KObject.class);
                query.setParameter("id", id);
                try {
                    // getSingleResult throws when there is no row or more than one. Only "not
                    // found" becomes null; several rows or a query failure are thrown.
                    return query.getSingleResult();
                } catch (NoResultException e) {
                    return null;
                }

            }
        });
    }

    @Override
    public List<KObject> listBizProcess(UUID bizDataId) {
        return template.execute(new HibernateCallback<List<KObject>>() {
            @Override
            public List<KObject> doInHibernate(Session session) throws HibernateException {
                // Sorted newest submission first, so index 0 is the latest process for this
                // business data.
                String hql = " from com.evdelin.bap.workflow.datamodel.BizProcess process where process.bizDataId =:bizDataId order by submitTime desc ";
                Query<KObject> query = session.createQuery(hql, KObject.class);
                query.setParameter("bizDataId", bizDataId);
                return query.getResultList();
            }
        });
    }

    @Override
	public void insert(KObject kObject) {
		// save persists a new object. update, below, re-attaches an object that already has an
		// identifier so that its state is written at flush.
		template.save(kObject);

	}
    
    @Override
	public void update(KObject kObject) {
  		// Hibernate's update throws if another instance with the same id is already in the
  		// session.
  		template.update(kObject);
    }





    @Override
    public KObject getBizProcessByWorkflowProcessInstanceId(UUID processInstanceId) {
        return template.execute(new HibernateCallback<KObject>() {

            @Override
            public KObject doInHibernate(Session session) throws HibernateException {
                // Navigating processInstance.id compares the foreign-key column, so no join to the
                // instance table is needed.
                String hql = " from com.evdelin.bap.workflow.datamodel.BizProcess process where process.processInstance.id=:processInstanceId";
                Query<KObject> query = session.createQuery(hql, KObject.class);
                query.setParameter("processInstanceId", processInstanceId);
                try {
                    // Null follows the same rules as getById: only no match.
                    return query.getSingleResult();
                } catch (NoResultException e) {
                    return null;
                }
            }
        });
    }

	@Override
	public List<KObject> listBizProcessKObject(UUID workflowDefinitionId, List<BizProcessState> states) {
		// The states are converted to their int values because workflowState is compared as an
		// integer. A null states list throws here, before any query runs.
		List<Integer> stateValues = new ArrayList<>();
		states.forEach(obj -> stateValues.add(obj.getValue()));
		return template.execute(new HibernateCallback<List<KObject>>() {

			@Override
			public List<KObject> doInHibernate(Session session) throws HibernateException {
				// The select names only the entity, yet the query asks for Tuple, so each row is a
				// one-element tuple and the entity is at index 0. The path
				// processInstance.workflow.workflowDefinition becomes inner joins, so processes
				// without an instance or workflow never match.
				final Query<Tuple> query = session.createQuery(
						" select bizProcess from com.evdelin.bap.workflow.datamodel.BizProcess bizProcess "
								+ "where bizProcess.workflowState in (:workflowState) and bizProcess.processInstance.workflow.workflowDefinition.id = :workflowDefinitionId ",
						Tuple.class);
				query.setParameterList("workflowState", stateValues);
				query.setParameter("workflowDefinitionId", workflowDefinitionId);
				final List<Tuple> tuples = query.getResultList();
				// Returns a new empty list rather than null, so callers can iterate without
				// checking.
				if (tuples == null || tuples.size() == 0) {
					return new ArrayList<>();
				}
				final List<KObject> result = new ArrayList<>();
				// Unwraps element 0 of each tuple. For example, two matching rows give a list of
				// two KObjects in query order.
				tuples.forEach(tuple -> result.add(tuple.get(0, KObject.class)));
				return result;
			}
		});
	}

	@Override
	public KObject getBizProcesByBizTypeNameAndSubmitUser(String bizTypeName, UUID bizDataId, UUID submitId, int workflowState) {
		  return template.execute(new HibernateCallback<KObject>() {

            @Override
            public KObject doInHibernate(Session session) throws HibernateException {
                // Ordered by finishTime descending, so the first row is the most recently finished
                // match. For example, three matches finished at t1<t2<t3 give the one at t3.
                // workflowState is a raw int here, whereas other methods take BizProcessState.
                String hql = " from com.evdelin.bap.workflow.datamodel.BizProcess process where process.bizTypeName=:bizTypeName"
                		+ " and process.submitter.id=:submitId"
                		+ " and process.bizDataId=:bizDataId"
                		+ " and process.workflowState=:workflowState order by process.finishTime desc";
                Query<KObject> query = session.createQuery(hql, KObject.class);
                query.setParameter("bizTypeName", bizTypeName);
                query.setParameter("submitId", submitId);
                query.setParameter("bizDataId", bizDataId);
                query.setParameter("workflowState", workflowState);
                
                // The whole result list is loaded even though only the first element is returned.
                List<KObject> list = query.getResultList();
                if (list != null && list.size() >0) {
                	return list.get(0);
                }
                
                // No match gives null.
                return null;
            
            }
        });
	}

    @Override
    public List<KObject> listBizProcessByBizDataIdAndStateAndNoProcessInstanceId(UUID bizDataId, BizProcessState bizProcessState, UUID processInstanceId) {
        return template.execute(new HibernateCallback<List<KObject>>() {
            @Override
            public List<KObject> doInHibernate(Session session) throws HibernateException {
                // A row without a process instance has a null foreign key, so the != comparison is
                // unknown in SQL and the row never matches. A null processInstanceId likewise
                // yields no rows.
                String hql = " from com.evdelin.bap.workflow.datamodel.BizProcess process where process.bizDataId =:bizDataId " +
                        "and process.workflowState=:workflowState and  process.processInstance.id!=:processInstanceId order by submitTime desc ";
                Query<KObject> query = session.createQuery(hql, KObject.class);
                query.setParameter("bizDataId", bizDataId);
                // The enum is turned into its int value before binding, so a null bizProcessState
                // throws NullPointerException.
                query.setParameter("workflowState", bizProcessState.getValue());
                query.setParameter("processInstanceId", processInstanceId);
                return query.getResultList();
            }
        });

    }

	@Override
	public KObject getBizProcesByBizTypeName(String bizTypeName, UUID bizDataId, int workflowState) {
		 return template.execute(new HibernateCallback<KObject>() {

			            @Override
			            public KObject doInHibernate(Session session) throws HibernateException {
			                // Same selection as getBizProcesByBizTypeNameAndSubmitUser but with no
			                // submitter filter. It returns the most recently finished record in
			                // the given state, or null.
			                String hql = " from com.evdelin.bap.workflow.datamodel.BizProcess process where process.bizTypeName=:bizTypeName"
			                		+ " and process.bizDataId=:bizDataId"
			                		+ " and process.workflowState=:workflowState order by process.finishTime desc";
			                Query<KObject> query = session.createQuery(hql, KObject.class);
			                query.setParameter("bizTypeName", bizTypeName);
			                query.setParameter("bizDataId", bizDataId);
			                query.setParameter("workflowState", workflowState);
			                
			                List<KObject> list = query.getResultList();
			                if (list != null && list.size() >0) {
			                	return list.get(0);
			                }
			                
			                return null;
			            
			            }
			        });
	}
}
