// Stand-in for the host platform's print pipeline: a spreadsheet grid, addressed column first.
package com.evdelin.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * Row 0 and column 0 are headers and never print; the data rows and columns start at 1. Row
 * heights and column widths are in pixels (96 per inch). Inserted rows take the format and height
 * of the row above them (not its text); rows inserted at 0 or 1 take the defaults. Addresses
 * outside the grid throw IndexOutOfBoundsException. beginModify/endModify only bracket a batch of
 * edits; they change nothing here.
 */
public class GridData implements Cloneable {
	public static final int DEFAULT_ROW_HEIGHT = 24, DEFAULT_COL_WIDTH = 80;

	private List<GridCell[]> rows = new ArrayList<>();
	private List<Integer> rowHeights = new ArrayList<>();
	private int[] colWidths;

	public GridData(int colCount, int rowCount) {
		colWidths = new int[colCount];
		for (int c = 1; c < colCount; c++) {
			colWidths[c] = DEFAULT_COL_WIDTH;
		}
		insertRow(0, rowCount);
	}

	public int getColCount() {
		return colWidths.length;
	}

	public int getRowCount() {
		return rows.size();
	}

	public void beginModify() {
	}

	public void endModify() {
	}

	public GridCell getCell(int col, int row) {
		GridCell cell = rows.get(row)[col];
		cell.width = colWidths[col];
		return cell;
	}

	public GridCell getCellForChange(int col, int row) {
		return getCell(col, row);
	}

	public String getCellData(int col, int row) {
		return getCell(col, row).getShowText();
	}

	public void setCellData(int col, int row, String data) {
		getCell(col, row).setData(data);
	}

	public void insertRow(int index, int count) {
		if (index < 0 || index > rows.size()) {
			throw new IndexOutOfBoundsException("Row " + index + " of " + rows.size());
		}
		for (int i = 0; i < count; i++) {
			GridCell[] row = new GridCell[colWidths.length];
			for (int c = 0; c < row.length; c++) {
				row[c] = index > 1 ? rows.get(index - 1)[c].copyFormat() : new GridCell();
			}
			rowHeights.add(index, index > 1 ? rowHeights.get(index - 1) : DEFAULT_ROW_HEIGHT);
			rows.add(index, row);
		}
	}

	public void deleteRow(int start, int count) {
		for (int i = 0; i < count && start < rows.size(); i++) {
			rows.remove(start);
			rowHeights.remove(start);
		}
	}

	/**
	 * Copies text and format of the cells from (col1,row1) to (col2,row2), both inclusive, so
	 * that (col1,row1) lands on (destCol,destRow); the row heights come along. The source may be
	 * this grid.
	 */
	public void copyFrom(GridData src, int col1, int row1, int col2, int row2, int destCol, int destRow) {
		GridData from = src == this ? (GridData) src.clone() : src;
		for (int r = row1; r <= row2; r++) {
			for (int c = col1; c <= col2; c++) {
				rows.get(destRow + r - row1)[destCol + c - col1] = from.rows.get(r)[c].clone();
			}
			rowHeights.set(destRow + r - row1, from.rowHeights.get(r));
		}
	}

	public int getRowHeights(int row) {
		return rowHeights.get(row);
	}

	public void setRowHeights(int row, int height) {
		rowHeights.set(row, height);
	}

	public int getColWidths(int col) {
		return colWidths[col];
	}

	public void setColWidths(int col, int width) {
		colWidths[col] = width;
	}

	@Override
	public Object clone() {
		try {
			GridData copy = (GridData) super.clone();
			copy.rows = new ArrayList<>();
			for (GridCell[] row : rows) {
				GridCell[] cells = new GridCell[row.length];
				for (int c = 0; c < row.length; c++) {
					cells[c] = row[c].clone();
				}
				copy.rows.add(cells);
			}
			copy.rowHeights = new ArrayList<>(rowHeights);
			copy.colWidths = colWidths.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
