// Stand-in for the host platform's print pipeline: the model that gives a print its values.
package com.evdelin.out.util;

import java.util.List;

import com.evdelin.grid.GridData;

/**
 * The pipeline calls isMainTable (TemplateDocumentSpliter) and getPrintGridData, once per grid
 * (DrawDocumentBuilder). Every cell of the grid it gets holds an expression (see
 * TemplateDocumentSpliter).
 *
 * getPrintGridData returns a filled copy of the grid laid out page after page, each page
 * pagePerCount rows: the head rows, the page's body rows, blank rows up to a full page unless
 * autoRowHeight, the tail rows. When autoRowHeight and printTitleAllPage are both set, only the
 * first page carries the head rows, the others are pagePerCount - headCount rows long and
 * DrawDocumentBuilder repeats the head rows on them. When pagePerCount is not above headCount +
 * tailCount the whole grid is one page.
 */
public abstract class PrintOutModel {

	/** Whether tableName is the main table, whose grid has no band. */
	public abstract boolean isMainTable(String tableName);

	/** One PrintData per row of the table, holding each expression's text for that row. */
	public abstract List<PrintData> getPrintDataList(List<String> expressions, String tableName);

	/** Makes a row of the table current, for the expressions evaluated next. */
	public abstract void setCurrentTableNameAndId(String tableName, int rowIndex);

	/** The text of an expression. */
	public abstract String getExpressionValue(String expression);

	/** The grid filled with the values of its expressions, laid out page after page. */
	public abstract GridData getPrintGridData(PrintGridParams params);
}
