// Stand-in for the host platform's print pipeline: one template grid and how it is filled and paged.
package com.evdelin.out.util;

import com.evdelin.grid.GridData;

/**
 * Row 0 of the grid is its header; then headCount head rows, bodyCount body rows (one body row
 * is the band that repeats for each row of the model's table), tailCount tail rows. pagePerCount
 * is the number of rows on one page, head and tail included; a value not above headCount +
 * tailCount puts the whole grid on one page. datastart/dataend limit the band to the model rows
 * datastart to dataend - 1 (dataend 0: to the end). Rows above headBeginRow form the model's
 * main-field area. gridLines draws the cell borders.
 */
public class PrintGridParams {
	private String modelName;
	private int headBeginRow = 1, headCount, bodyCount, tailCount, pagePerCount, datastart, dataend;
	private GridData gridData;
	private boolean printTitleAllPage = true, autoRowHeight, gridLines = true;

	/** A copy holding the given grid. */
	public PrintGridParams copy(GridData grid) {
		PrintGridParams copy = new PrintGridParams();
		copy.modelName = modelName;
		copy.headBeginRow = headBeginRow;
		copy.headCount = headCount;
		copy.bodyCount = bodyCount;
		copy.tailCount = tailCount;
		copy.pagePerCount = pagePerCount;
		copy.datastart = datastart;
		copy.dataend = dataend;
		copy.gridData = grid;
		copy.printTitleAllPage = printTitleAllPage;
		copy.autoRowHeight = autoRowHeight;
		copy.gridLines = gridLines;
		return copy;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public int getHeadBeginRow() {
		return headBeginRow;
	}

	public void setHeadBeginRow(int headBeginRow) {
		this.headBeginRow = headBeginRow;
	}

	public int getHeadCount() {
		return headCount;
	}

	public void setHeadCount(int headCount) {
		this.headCount = headCount;
	}

	public int getBodyCount() {
		return bodyCount;
	}

	public void setBodyCount(int bodyCount) {
		this.bodyCount = bodyCount;
	}

	public int getTailCount() {
		return tailCount;
	}

	public void setTailCount(int tailCount) {
		this.tailCount = tailCount;
	}

	public int getPagePerCount() {
		return pagePerCount;
	}

	public void setPagePerCount(int pagePerCount) {
		this.pagePerCount = pagePerCount;
	}

	public int getDatastart() {
		return datastart;
	}

	public void setDatastart(int datastart) {
		this.datastart = datastart;
	}

	public int getDataend() {
		return dataend;
	}

	public void setDataend(int dataend) {
		this.dataend = dataend;
	}

	public GridData getGridData() {
		return gridData;
	}

	public void setGridData(GridData gridData) {
		this.gridData = gridData;
	}

	public boolean isPrintTitleAllPage() {
		return printTitleAllPage;
	}

	public void setPrintTitleAllPage(boolean printTitleAllPage) {
		this.printTitleAllPage = printTitleAllPage;
	}

	public boolean isAutoRowHeight() {
		return autoRowHeight;
	}

	public void setAutoRowHeight(boolean autoRowHeight) {
		this.autoRowHeight = autoRowHeight;
	}

	public boolean isGridLines() {
		return gridLines;
	}

	public void setGridLines(boolean gridLines) {
		this.gridLines = gridLines;
	}
}
