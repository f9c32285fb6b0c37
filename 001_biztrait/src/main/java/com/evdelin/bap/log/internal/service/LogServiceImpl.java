/*
 * Fills the bookkeeping fields of a log object and saves it through Hibernate under the entity
 * name of the object's own type.
 */
package com.evdelin.bap.log.internal.service;

import com.evdelin.bap.log.service.LogService;
import com.evdelin.bcp.core.context.AminoContextHolder;
import com.evdelin.bcp.type.KObject;

import java.util.Date;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.transaction.annotation.Transactional;

/**
 * 日志服务实现：日志存为 com.evdelin.bap.log.datamodel.Log 行，记录时间与操作人。
 */
public class LogServiceImpl implements LogService {

	@Autowired
	private HibernateOperations template;

	@Override
	@Transactional
	public void addLog(KObject log) {
		// A supplied id is kept; only an id that isNull reports as missing gets a random UUID.
		if (log.isNull("id")) {
			log.set("id", UUID.randomUUID());
		}
		// createTime and creator are overwritten on every call with the current time and the
		// current context's staff.
		log.set("createTime", new Date());
		log.set("creator", AminoContextHolder.getContext().getStaff());
		template.save(log.getType().getName(), log);
	}
}
