/*
 * Stores ScheduleDetail rows through HibernateOperations and answers lookups by name, id and group
 * as well as filtered, paged queries by HQL. findByConditions and getCount share the where and
 * setFilters helpers, so the clause built for a filter and the parameters bound for it always
 * match. findAll is the unfiltered, unpaged case of findByConditions.
 */
package com.evdelin.bap.scheduler.internal.dao;

import com.evdelin.bap.scheduler.core.Constants;
import com.evdelin.bap.scheduler.dao.ScheduleDetailDao;
import com.evdelin.bap.scheduler.entity.ScheduleDetail;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.stereotype.Repository;

/**
 * Queries the entity ScheduleDetail by HQL. Rows come ordered by name.
 */
@Repository
public class ScheduleDetailDaoImpl implements ScheduleDetailDao {
	@Autowired
	private HibernateOperations template;

	@Override
	public void save(ScheduleDetail scheduleDetail) {
		// The task and the trigger carry ids of their own, so a cascade would take them for stored
		// rows: they are inserted first.
		template.save(Constants.EntityName.TASKDETAIL, scheduleDetail.getTaskDetail());
		template.save(Constants.EntityName.TRIGGERDETAIL, scheduleDetail.getTrigger());
		// The schedule is saved last, so the task and trigger rows it refers to already exist.
		template.save(Constants.EntityName.SCHEDULEDETAIL, scheduleDetail);
	}

	@Override
	public void update(ScheduleDetail scheduleDetail) {
		// Update and delete pass only the schedule; CascadeType.ALL on its task and trigger
		// carries the change on to them.
		template.update(Constants.EntityName.SCHEDULEDETAIL, scheduleDetail);
	}

	@Override
	public void delete(ScheduleDetail scheduleDetail) {
		template.delete(Constants.EntityName.SCHEDULEDETAIL, scheduleDetail);
	}

	@Override
	public Optional<ScheduleDetail> findByName(String name) {
		return template.execute(new HibernateCallback<Optional<ScheduleDetail>>() {
			@Override
			public Optional<ScheduleDetail> doInHibernate(Session session) throws HibernateException {
				String hql = " from " + Constants.EntityName.SCHEDULEDETAIL + " where " + Constants.TableField.NAME + "=:name";
				Query<ScheduleDetail> query = session.createQuery(hql, ScheduleDetail.class);
				query.setParameter("name", name);
				// Nothing here forces names to be unique, so with duplicates the first row found
				// is returned; no match gives an empty Optional.
				return query.getResultStream().findFirst();
			}
		});
	}

	@Override
	public Optional<ScheduleDetail> findById(UUID id) {
		// template.get returns null when no row has this id, which Optional.ofNullable turns into
		// an empty Optional.
		return Optional.ofNullable(template.get(ScheduleDetail.class, id));
	}

	@Override
	public List<ScheduleDetail> findAll() {
		return findByConditions(null, null, null, null);
	}

	@Override
	public List<ScheduleDetail> findByConditions(Integer pageNo, Integer pageSize, String name, String state) {
		return template.execute(new HibernateCallback<List<ScheduleDetail>>() {
			@Override
			public List<ScheduleDetail> doInHibernate(Session session) throws HibernateException {
				Query<ScheduleDetail> query = session.createQuery(" from " + Constants.EntityName.SCHEDULEDETAIL
						+ where(name, state) + " order by " + Constants.TableField.NAME, ScheduleDetail.class);
				// Parameters are bound only for filters that where put into the clause; binding a
				// name the query does not contain would make Hibernate reject it.
				setFilters(query, name, state);
				if (pageNo != null && pageSize != null) {
					// Page numbers start at 1: pageNo 3 with pageSize 10 skips 20 rows and returns
					// at most 10. Paging applies only when both values are given.
					query.setFirstResult((pageNo - 1) * pageSize);
					query.setMaxResults(pageSize);
				}
				return query.getResultList();
			}
		});
	}

	@Override
	public long getCount(String name, String state) {
		return template.execute(new HibernateCallback<Long>() {
			@Override
			public Long doInHibernate(Session session) throws HibernateException {
				Query<Long> query = session.createQuery("select count(*) from " + Constants.EntityName.SCHEDULEDETAIL
						+ where(name, state), Long.class);
				setFilters(query, name, state);
				// count(*) always yields one row, so this returns 0 rather than failing when
				// nothing matches.
				return query.getSingleResult();
			}
		});
	}

	@Override
	public List<ScheduleDetail> findByGroup(String groupName) {
		return template.execute(new HibernateCallback<List<ScheduleDetail>>() {
			@Override
			public List<ScheduleDetail> doInHibernate(Session session) throws HibernateException {
				String hql = " from " + Constants.EntityName.SCHEDULEDETAIL + " where " + Constants.TableField.GROUPNAME + "=:groupName";
				Query<ScheduleDetail> query = session.createQuery(hql, ScheduleDetail.class);
				query.setParameter("groupName", groupName);
				// Exact match on the group; a null groupName is bound as null, and an HQL
				// comparison with null matches no row.
				return query.getResultList();
			}
		});
	}

	private static String where(String name, String state) {
		// 1=1 lets every optional filter start with " and ", so name only, state only, both or
		// neither need no special joining; with name only the clause reads " where 1=1 and <name
		// field>=:name".
		StringBuilder where = new StringBuilder(" where 1=1");
		if (name != null) {
			where.append(" and ").append(Constants.TableField.NAME).append("=:name");
		}
		if (state != null) {
			// The REST path gives the state in any case; stored states are upper case.
			where.append(" and upper(").append(Constants.TableField.STATE).append(")=upper(:state)");
		}
		return where.toString();
	}

	private static void setFilters(Query<?> query, String name, String state) {
		if (name != null) {
			query.setParameter("name", name);
		}
		if (state != null) {
			query.setParameter("state", state);
		}
	}
}
