/*
 * Mutable bean holding a runtime id and a list of string method parameters; the getter hands back
 * the stored list itself, and nothing here checks for null.
 */
package com.evdelin.bap.biztrait.billbasic.web;

import java.util.List;

/**
 * 业务特性调用的输入：工作区标识与方法参数（每个参数为一个字符串）。
 */
public class BapBiztraitInputModel {

	private String runtimeId;

	private List<String> methodParameters;

	public String getRuntimeId() {
		return runtimeId;
	}

	public void setRuntimeId(String runtimeId) {
		this.runtimeId = runtimeId;
	}

	public List<String> getMethodParameters() {
		return methodParameters;
	}

	public void setMethodParameters(List<String> methodParameters) {
		this.methodParameters = methodParameters;
	}
}
