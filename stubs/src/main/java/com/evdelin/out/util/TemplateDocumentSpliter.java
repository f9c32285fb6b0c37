// Stand-in for the host platform's print pipeline: prepares each template grid for the model.
package com.evdelin.out.util;

import com.evdelin.bill.print.util.BillPrintProcessUtil;
import com.evdelin.grid.GridData;
import com.evdelin.xg.process.ITemplateDocument;
import com.evdelin.xg.process.obj.DocumentTemplateObject;

/**
 * Gives a new document with one fresh copy of each template grid, so the model may edit it, in
 * which every cell holds an expression, because the model evaluates every cell: "=expr" becomes
 * expr, plain text becomes a quoted string literal ("Total" becomes "\"Total\""). A grid whose
 * model is the main table (model.isMainTable) gets the model "unrelated": it has no band.
 */
public class TemplateDocumentSpliter {
	public static final String UNRELATED = "unrelated";

	private final PrintOutModel model;
	private final ITemplateDocument document;

	public TemplateDocumentSpliter(PrintOutModel model, ITemplateDocument document) {
		this.model = model;
		this.document = document;
	}

	public ITemplateDocument splitTemplateDocument() {
		String nature = document.getNature();
		if (nature != null && !BillPrintProcessUtil.isRegistered(nature)) {
			throw new IllegalStateException("No print factories registered for nature " + nature);
		}
		DocumentTemplateObject split = new DocumentTemplateObject();
		split.setNature(nature);
		split.getProperties().putAll(document.getProperties());
		for (PrintGridParams template : document.getGrids()) {
			GridData grid = (GridData) template.getGridData().clone();
			for (int r = 1; r < grid.getRowCount(); r++) {
				for (int c = 1; c < grid.getColCount(); c++) {
					grid.setCellData(c, r, toExpression(grid.getCellData(c, r)));
				}
			}
			PrintGridParams params = template.copy(grid);
			String name = params.getModelName();
			if (name != null && !UNRELATED.equals(name) && model.isMainTable(name)) {
				params.setModelName(UNRELATED);
			}
			split.getGrids().add(params);
		}
		return split;
	}

	static String toExpression(String text) {
		if (text.isEmpty()) {
			return text;
		}
		if (text.startsWith("=")) {
			return text.substring(1).trim();
		}
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + '"';
	}
}
