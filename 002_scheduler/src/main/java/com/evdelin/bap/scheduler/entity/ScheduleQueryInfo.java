/*
 * Pairs one page of rows with totalCount, the match count across all pages, from which a client
 * can derive the page count.
 */
package com.evdelin.bap.scheduler.entity;

import java.util.List;

/**
 * 分页查询结果：当前页数据与全部页的总数
 */
public class ScheduleQueryInfo<T> {

	private List<T> rowDatas;

	private Long totalCount;

	public List<T> getRowDatas() {
		return rowDatas;
	}

	public void setRowDatas(List<T> rowDatas) {
		this.rowDatas = rowDatas;
	}

	public Long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}
}
