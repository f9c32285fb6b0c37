/*
 * Saves run records and serves filtered, paged history queries by HQL, newest recordTime first.
 * findByConditions and getCount build the same clause through where and bind it through
 * setFilters, so a page and its total count always cover the same rows.
 */
package com.evdelin.bap.scheduler.internal.dao;

import com.evdelin.bap.scheduler.core.Constants;
import com.evdelin.bap.scheduler.dao.ScheduleRecordDao;
import com.evdelin.bap.scheduler.entity.ScheduleRecord;

import java.util.List;
import java.util.UUID;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.stereotype.Repository;

/**
 * Queries the entity ScheduleRecord by HQL.
 */
@Repository
public class ScheduleRecordDaoImpl implements ScheduleRecordDao {
	@Autowired
	private HibernateOperations template;

	@Override
	public UUID save(ScheduleRecord scheduleRecord) {
		// The cast relies on the UUID id that Hibernate generates for ScheduleRecord on save.
		return (UUID) template.save(Constants.EntityName.SCHEDULERECORD, scheduleRecord);
	}

	@Override
	public List<ScheduleRecord> findByConditions(Integer pageNo, Integer pageSize, Long startTime, Long endTime, String name) {
		return template.execute(new HibernateCallback<List<ScheduleRecord>>() {
			@Override
			public List<ScheduleRecord> doInHibernate(Session session) throws HibernateException {
				Query<ScheduleRecord> query = session.createQuery(" from " + Constants.EntityName.SCHEDULERECORD
						+ where(name, startTime, endTime) + " order by " + Constants.TableField.RECORDTIME + " desc", ScheduleRecord.class);
				setFilters(query, name, startTime, endTime);
				// Both pageNo and pageSize are needed for paging; pageNo 2 with pageSize 15 skips
				// 15 rows. Without paging, every matching record comes back.
				if (pageNo != null && pageSize != null) {
					query.setFirstResult((pageNo - 1) * pageSize);
					query.setMaxResults(pageSize);
				}
				return query.getResultList();
			}
		});
	}

	@Override
	public long getCount(String name, Long startTime, Long endTime) {
		return template.execute(new HibernateCallback<Long>() {
			@Override
			public Long doInHibernate(Session session) throws HibernateException {
				Query<Long> query = session.createQuery("select count(*) from " + Constants.EntityName.SCHEDULERECORD
						+ where(name, startTime, endTime), Long.class);
				setFilters(query, name, startTime, endTime);
				// count(*) always returns one row, 0 when nothing matches.
				return query.getSingleResult();
			}
		});
	}

	private static String where(String name, Long startTime, Long endTime) {
		StringBuilder where = new StringBuilder(" where 1=1");
		if (name != null) {
			where.append(" and ").append(Constants.TableField.NAME).append("=:name");
		}
		// Each bound may be given alone and both are inclusive: startTime alone returns records at
		// or after it, and equal startTime and endTime return records from that exact millisecond.
		if (startTime != null) {
			where.append(" and ").append(Constants.TableField.RECORDTIME).append(">=:startTime");
		}
		if (endTime != null) {
			where.append(" and ").append(Constants.TableField.RECORDTIME).append("<=:endTime");
		}
		return where.toString();
	}

	private static void setFilters(Query<?> query, String name, Long startTime, Long endTime) {
		// Each parameter is bound only when where added its clause, keeping the parameter names in
		// step with the query text.
		if (name != null) {
			query.setParameter("name", name);
		}
		if (startTime != null) {
			query.setParameter("startTime", startTime);
		}
		if (endTime != null) {
			query.setParameter("endTime", endTime);
		}
	}
}
