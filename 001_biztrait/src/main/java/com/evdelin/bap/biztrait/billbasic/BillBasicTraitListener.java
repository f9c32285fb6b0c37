package com.evdelin.bap.biztrait.billbasic;

import java.util.UUID;

public interface BillBasicTraitListener {
	/**
	 * 增加前事件，可返回fase做拦截
	 */
	default boolean beforeAdd(){ return true;}
	default void afterAdd() {
		
	}
	
	/**
	 * 删除前事件，可返回fase做拦截
	 */
	default boolean beforeDelete(){ return true;}
	default void afterDelete() {
		
	}

	/**
	 * 关闭前事件
	 */
	default boolean beforeClose(){ return true;}
	default void afterClose() {
		
	}

	/**
	 * 加载前事件
	 * @param bizDataId 加载数据对象的Id
	 * @return 可返回fase做拦截
	 */
	default boolean beforeLoad(UUID bizDataId){ return true;}
	default void afterLoad(UUID bizDataId) {
		
	}

	/**
	 * 保存前事件
	 * @return 可返回fase做拦截
	 */
	default boolean beforeSave(){ return true;}
	default void afterSave() {
		
	}

	/**
	 * 审核前事件，可用于控制审核动作
	 * @return 可返回fase做拦截
	 */
	default boolean beforeAudit(){ return true;}
	default void afterAudit() {
		
	}

	/**
	 * 行增加前事件
	 * 包括插入行、合并行
	 * @return 可返回fase做拦截
	 */
	default boolean beforeInsert(){ return true;}
	default void afterInsert() {
		
	}

	/**
	 * 提交前事件（submit）
	 * @return 可返回fase做拦截
	 */
	default boolean beforeCommit(){ return true;}
	default void afterCommit() {
		
	}

}
