// Stand-in for the host platform's print pipeline: the model that gives a print its values.
package com.evdelin.out.util;

import java.util.ArrayList;
import java.util.List;

import com.evdelin.grid.GridData;
import com.evdelin.xlib.utils.StringUtil;

/**
 * The pipeline calls isMainTable (TemplateDocumentSpliter) and getPrintGridData, once per grid
 * (DrawDocumentBuilder); getPrintGridData calls the other three. Every cell of the grid it gets
 * holds an expression (see TemplateDocumentSpliter).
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

	/**
	 * The plain fill: head, body and tail cells through getExpressionValue; a one-row body with a
	 * model name other than "unrelated" repeats for each row of getPrintDataList (datastart to
	 * dataend). Tail rows are evaluated once.
	 */
	public GridData getPrintGridData(PrintGridParams params) {
		GridData template = params.getGridData();
		int cols = template.getColCount(), head = params.getHeadCount(), body = params.getBodyCount();
		List<Line> heads = evaluate(template, 1, head), tails = evaluate(template, head + body + 1, params.getTailCount());
		List<Line> rows;
		String name = params.getModelName();
		if (body == 1 && StringUtil.isNotEmpty(name) && !TemplateDocumentSpliter.UNRELATED.equals(name)) {
			List<String> expressions = new ArrayList<>();
			for (int c = 1; c < cols; c++) {
				expressions.add(template.getCellData(c, head + 1));
			}
			List<PrintData> data = getPrintDataList(expressions, name);
			int end = params.getDataend() > 0 ? Math.min(params.getDataend(), data.size()) : data.size();
			rows = new ArrayList<>();
			for (int i = Math.max(0, params.getDatastart()); i < end; i++) {
				String[] values = new String[cols];
				for (int c = 1; c < cols; c++) {
					values[c] = data.get(i).getExpressionContent(expressions.get(c - 1));
				}
				rows.add(new Line(head + 1, values));
			}
		} else {
			rows = evaluate(template, head + 1, body);
		}
		int perPage = params.getPagePerCount() - head - params.getTailCount();
		boolean paged = perPage > 0, titleOnce = params.isAutoRowHeight() && params.isPrintTitleAllPage();
		GridData out = (GridData) template.clone();
		out.deleteRow(1, out.getRowCount() - 1);
		int start = 0;
		do {
			int end = paged ? Math.min(start + perPage, rows.size()) : rows.size();
			append(out, template, start == 0 || !titleOnce ? heads : List.of());
			append(out, template, rows.subList(start, end));
			if (paged && !params.isAutoRowHeight()) {
				out.insertRow(out.getRowCount(), perPage - (end - start));
			}
			append(out, template, tails);
			start = end;
		} while (start < rows.size());
		return out;
	}

	private List<Line> evaluate(GridData template, int firstRow, int count) {
		List<Line> lines = new ArrayList<>();
		for (int r = firstRow; r < firstRow + count; r++) {
			String[] values = new String[template.getColCount()];
			for (int c = 1; c < values.length; c++) {
				String expression = template.getCellData(c, r);
				values[c] = expression.isEmpty() ? "" : getExpressionValue(expression);
			}
			lines.add(new Line(r, values));
		}
		return lines;
	}

	private static void append(GridData out, GridData template, List<Line> lines) {
		for (Line line : lines) {
			int r = out.getRowCount();
			out.insertRow(r, 1);
			out.copyFrom(template, 1, line.templateRow, template.getColCount() - 1, line.templateRow, 1, r);
			for (int c = 1; c < line.values.length; c++) {
				out.setCellData(c, r, line.values[c]);
			}
		}
	}

	private record Line(int templateRow, String[] values) {
	}
}
