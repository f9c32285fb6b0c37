/*
 * Holds a response as status, change info, result text and runtime id, and toString renders those
 * getters as JSON text through org.json.
 */
package com.evdelin.bap.biztrait.billbasic.web;

import org.json.JSONObject;

/**
 * 大致映射BIZ框架中的输出类，以符号其返回格式
 * 
 *
 */
@SuppressWarnings("all")
public class BiztraitOutputModel {

	/**
	 * Result categories; toString returns name(), so text output shows the constant name.
	 */
	public enum OutputStatus {
		/**
		 * 业务执行成功
		 */
		success,
		/**
		 * 无业务逻辑错误
		 * 比如 系统级报错
		 */
		programException,
		/**
		 * 业务逻辑错误
		 */
		businessException,
		/**
		 * iUpdate的校验 错误异常
		 */
		validateErrorException,
		/**
		 * iUpdate的校验 警告提示，用户点确定复渣
		 */
		validateAlertException;
		
		@Override
		public String toString() {
			return name();
		}
	}
	
	private OutputStatus status;
	private String serverChangeInfo;
	/**
	 * Payload kept as a string, not as a JSON tree.
	 */
	private String result;
	private String runtimeId;
	
	public void setStatus(OutputStatus status) {
		this.status = status;
	}
	
	public OutputStatus getStatus() {
		return status;
	}
	
	public String getServerChangeInfo() {
		return serverChangeInfo;
	}
	public void setServerChangeInfo(String serverChangeInfo) {
		this.serverChangeInfo = serverChangeInfo;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getRuntimeId() {
		return runtimeId;
	}
	public void setRuntimeId(String runtimeId) {
		this.runtimeId = runtimeId;
	}
	
	@Override
	public String toString(){
		// Built from the public getters; the status enum is written by its constant name.
		return new JSONObject(this).toString();
	}

}
