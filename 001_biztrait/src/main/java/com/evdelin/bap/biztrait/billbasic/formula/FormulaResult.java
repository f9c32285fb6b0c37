/*
 * Collects check messages from one batch of formulas, with errors and warnings kept in separate
 * lists that start empty.
 */
package com.evdelin.bap.biztrait.billbasic.formula;

import java.util.ArrayList;
import java.util.List;

/**
 * 公式计算结果
 */
public class FormulaResult {
	/**
	 * 校验错误信息
	 */
	private List<CheckMsgItem> checkErrorInfo = new ArrayList<>();
	/**
	 * 校验警示信息
	 */
	private List<CheckMsgItem> checkWarnInfo = new ArrayList<>();

	public List<CheckMsgItem> getCheckErrorInfo() {
		return checkErrorInfo;
	}

	public void setCheckErrorInfo(List<CheckMsgItem> checkErrorInfo) {
		this.checkErrorInfo = checkErrorInfo;
	}

	public List<CheckMsgItem> getCheckWarnInfo() {
		return checkWarnInfo;
	}

	public void setCheckWarnInfo(List<CheckMsgItem> checkWarnInfo) {
		this.checkWarnInfo = checkWarnInfo;
	}

	/**
	 * True only when both lists are empty, e.g. one warning and no errors give false.
	 */
	public boolean isResult() {
		if (checkErrorInfo.size() == 0 && checkWarnInfo.size() == 0) {
			return true;
		}
		return false;
	}

	public void addCheckErrorInfo(CheckMsgItem msgItem) {
		checkErrorInfo.add(msgItem);
	}

	/**
	 * Appends to whichever list is current, so a list set with setCheckWarnInfo gets later
	 * additions.
	 */
	public void addCheckWarnInfo(CheckMsgItem msgItem) {
		checkWarnInfo.add(msgItem);
	}

}
