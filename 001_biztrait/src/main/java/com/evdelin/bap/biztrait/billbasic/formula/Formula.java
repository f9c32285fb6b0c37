/*
 * Plain settings for one formula: whether it is enabled, its expression, when it fires, its type,
 * its target attribute and its check message. The processor skips it when enable is false, files
 * it under every execution mode it lists, and decides by type what to do with the expression's
 * result. For check types the target's main part becomes the message's field name, and for
 * evaluate the result is written to the target.
 */
package com.evdelin.bap.biztrait.billbasic.formula;

import java.util.List;

/**
 * 公式信息的数据类型
 */
public class Formula {
	/**
	 * 启用
	 */
	private boolean enable;
	/**
	 * 公式名称
	 */
	private String name;
	/**
	 * 公式标题
	 */
	private String title;
	/**
	 * 公式表达式
	 */
	private String expContent;
	/**
	 * 执行时机
	 */
	private List<ExecuteMode> executeModes;
	/**
	 * 公式类型
	 */
	private FormulaType formulaType;
	/**
	 * 目标属性名，明细子表属性格式为“主表属性名.明细属性名”
	 */
	private String targetAttriName;
	/**
	 * 校验不通过信息 （仅对于校验错误和校验警示两种类型的公式需要，其它类型的公式不需要）
	 */
	private String checkMsg;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExpContent() {
		return expContent;
	}

	public void setExpContent(String expContent) {
		this.expContent = expContent;
	}

	public List<ExecuteMode> getExecuteModes() {
		return executeModes;
	}

	public void setExecuteModes(List<ExecuteMode> executeModes) {
		this.executeModes = executeModes;
	}

	public FormulaType getFormulaType() {
		return formulaType;
	}

	public void setFormulaType(FormulaType formulaType) {
		this.formulaType = formulaType;
	}

	public String getTargetAttriName() {
		return targetAttriName;
	}

	public void setTargetAttriName(String targetAttriName) {
		this.targetAttriName = targetAttriName;
	}

	/**
	 * 判断公式的执行时机是否包含传入的执行时机
	 */
	public boolean isContainsExecuteMode(ExecuteMode executeMode) {
		// A formula with no modes set counts as containing none instead of failing.
		if (executeModes == null) {
			return false;
		}
		return executeModes.contains(executeMode);
	}

	public String getCheckMsg() {
		return checkMsg;
	}

	public void setCheckMsg(String checkMsg) {
		this.checkMsg = checkMsg;
	}
}
