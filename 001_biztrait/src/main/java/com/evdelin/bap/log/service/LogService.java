package com.evdelin.bap.log.service;

import com.evdelin.bcp.type.KObject;

/**
 * 日志服务
 */
public interface LogService {

	/**
	 * 记录一条日志
	 * @param log com.evdelin.bap.log.datamodel.Log 对象
	 */
	void addLog(KObject log);
}
