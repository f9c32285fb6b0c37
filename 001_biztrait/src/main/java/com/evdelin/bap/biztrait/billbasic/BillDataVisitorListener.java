package com.evdelin.bap.biztrait.billbasic;

import com.evdelin.bcp.type.KObject;

import java.util.UUID;

public interface BillDataVisitorListener {

	/**
	 * 主表的属性值变化时刻的事件
	 * @param mAttriName 主表的属性名称
	 * @param oldValue 属性原先的值
	 * @param newValue 属性现在的值
	 */
	default void attriChanged(String mAttriName, KObject oldValue, KObject newValue) {
		
	}
	default void subAttriChanged(String mAttriName, String subAttriName, UUID subDataId , KObject oldValue, KObject newValue) {
		
	}

	/**
	 * 子表插入行事件
	 * 包括插入行事件、合并行事件
	 * @param mAttriName 子表的属性名称
	 * @param kobject 插入项的内容
	 * @param isLastRow 是否为最后一行
	 * @param isFirstRow 是否为第一行
	 * @param beforeDataId 插入位置的子表项Id
	 */
	default void insert(String mAttriName, KObject kobject,
			boolean isLastRow, boolean isFirstRow, UUID beforeDataId) {
		
	}
	default void updateKObject(KObject oldValue, KObject newValue) {
		
	}
	default void delete(String mAttriName, UUID subDataId, KObject kobject) {
		
	}
}
