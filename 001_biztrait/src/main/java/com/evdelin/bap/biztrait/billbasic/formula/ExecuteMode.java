package com.evdelin.bap.biztrait.billbasic.formula;

/**
 * 公式执行时机枚举
 */
public enum ExecuteMode {
	/**
	 * 增加
	 */
	add,
	/**
	 * 打开
	 */
	load,
	/**
	 * 保存前
	 */
	beforesave,
	/**
	 * 保存后
	 */
	aftersave,
	/**
	 * 主表字段值变更
	 */
	mainValueChange,
	/**
	 * 子表字段值变更
	 */
	subValueChange,
	/**
	 * 新插入一行明细
	 */
	subInsertItem,
	/**
	 * 删除一行明细
	 */
	subDeleteItem,
	/**
	 * 审核前
	 */
	beforeAudit,
	/**
	 * 审核后
	 */
	afterAudit,
}
