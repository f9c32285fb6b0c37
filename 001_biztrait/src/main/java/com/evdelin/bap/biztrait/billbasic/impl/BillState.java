package com.evdelin.bap.biztrait.billbasic.impl;

/**
 * A bill is either newly created or loaded.
 */
public enum BillState {
	add, // 新增单据状态
	load// 加载单据状态
}
