/*
 * Holds one failed-check message aimed either at a main-table field or at one field of a single
 * sub-table row, and toString turns it into readable text.
 */
package com.evdelin.bap.biztrait.billbasic.formula;

import java.util.UUID;

/**
 * 校验信息项
 */
public class CheckMsgItem {
	// 字段校验信息
	private String msg;
	// 主表字段名
	private String mainFieldName;
	// 子表中对应的项ID
	private UUID itemId;
	// 子表字段名
	private String subFiledName;

	/**
	 * The main-table form leaves itemId and subFiledName null; the null sub-field is what makes
	 * toString drop the sub-field part.
	 */
	public CheckMsgItem(String mainFieldName, String msg) {
		this.mainFieldName = mainFieldName;
		this.msg = msg;
	}

	public CheckMsgItem(String mainFieldName, UUID itemId, String subFiledName,
			String msg) {
		this.msg = msg;
		this.mainFieldName = mainFieldName;
		this.itemId = itemId;
		this.subFiledName = subFiledName;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMainFieldName() {
		return mainFieldName;
	}

	public void setMainFieldName(String mainFieldName) {
		this.mainFieldName = mainFieldName;
	}

	public UUID getItemId() {
		return itemId;
	}

	public void setItemId(UUID itemId) {
		this.itemId = itemId;
	}

	public String getSubFiledName() {
		return subFiledName;
	}

	public void setSubFiledName(String subFiledName) {
		this.subFiledName = subFiledName;
	}

	@Override
	public String toString() {
		// Prints "amount : msg" for a main-table item and "items.qty : msg" for a sub-table item;
		// the row id is never printed.
		return mainFieldName
				+ (subFiledName == null ? "" : ("." + subFiledName)) + " : "
				+ msg;
	}
}
