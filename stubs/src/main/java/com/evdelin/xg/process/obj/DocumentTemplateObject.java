// Stand-in for the host platform's print pipeline: a print template read from its XML text.
package com.evdelin.xg.process.obj;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import com.evdelin.grid.GridCell;
import com.evdelin.grid.GridData;
import com.evdelin.out.util.PrintGridParams;
import com.evdelin.xg.process.ITemplateDocument;

/**
 * The template XML. Line breaks and indentation do not matter (the caller joins the lines of the
 * file); cell text is trimmed, and "&amp;#10;" puts a line break into it. Example:
 *
 * <pre>
 * &lt;printTemplate FileName="Order" Orientation="portrait"&gt;
 *   &lt;grid model="items" columns="3" headCount="2" bodyCount="1" tailCount="1" pagePerCount="20"
 *         printTitleAllPage="true" autoRowHeight="false" colWidths="60,240,100" rowHeight="24"&gt;
 *     &lt;row height="36"&gt;&lt;c size="16" bold="true"&gt;Order&lt;/c&gt;&lt;c&gt;=code&lt;/c&gt;&lt;/row&gt;
 *     &lt;row&gt;&lt;c&gt;No.&lt;/c&gt;&lt;c&gt;Item&lt;/c&gt;&lt;c align="right"&gt;Amount&lt;/c&gt;&lt;/row&gt;
 *     &lt;row&gt;&lt;c&gt;=getPrintRowIndex()&lt;/c&gt;&lt;c&gt;=name&lt;/c&gt;&lt;c align="right"&gt;=amount&lt;/c&gt;&lt;/row&gt;
 *     &lt;row&gt;&lt;c&gt;Total&lt;/c&gt;&lt;c/&gt;&lt;c&gt;=colSum('', 'items', 'amount')&lt;/c&gt;&lt;/row&gt;
 *   &lt;/grid&gt;
 * &lt;/printTemplate&gt;
 * </pre>
 *
 * <ul>
 * <li>Root (any name): every attribute is a document property. FileName names the PDF;
 * Orientation="landscape" turns the A4 pages.</li>
 * <li>grid, one or more, printed one after the other, each starting on a new page:
 * <ul>
 * <li>model: the table whose rows the band repeats for; the main table's name or "unrelated":
 * no band, the body row is filled once; absent: the model's default table.</li>
 * <li>columns: the printed columns (the GridData has one more, its header column 0); default: the
 * most cells in a row.</li>
 * <li>headCount, bodyCount (1: the band), tailCount: default 0, 0, and headCount the rows that
 * are left. pagePerCount: rows per page, head and tail included (0: one page).
 * printTitleAllPage (true), autoRowHeight (false), datastart, dataend (0), headBeginRow (1),
 * gridLines (true): see PrintGridParams.</li>
 * <li>colWidths: column widths in pixels, comma-separated (default 80); rowHeight: the default
 * row height in pixels (24).</li>
 * </ul></li>
 * <li>row: the grid's rows from row 1 on, in order; height in pixels. Missing rows are empty.</li>
 * <li>c: the row's cells from column 1 on, in order. Text starting with "=" is an expression,
 * anything else prints as it is (it reaches the model as a quoted string literal, see
 * TemplateDocumentSpliter; text that starts with "=" is written ="=..."). Attributes: align (left, right, center), size (points),
 * bold, wrap (true/false), color (#RRGGBB).</li>
 * </ul>
 */
public class DocumentTemplateObject implements ITemplateDocument {
	private String nature;
	private final Map<String, Object> properties = new LinkedHashMap<>();
	private final List<PrintGridParams> grids = new ArrayList<>();

	public void setNature(String nature) {
		this.nature = nature;
	}

	@Override
	public String getNature() {
		return nature;
	}

	@Override
	public Object getProperty(String name) {
		return properties.get(name);
	}

	@Override
	public Map<String, Object> getProperties() {
		return properties;
	}

	@Override
	public List<PrintGridParams> getGrids() {
		return grids;
	}

	public void deserialize(String xml) {
		if (xml == null || xml.trim().isEmpty()) {
			throw new IllegalArgumentException("Print template is empty");
		}
		Element root;
		try {
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = reader.read(new StringReader(xml));
			root = document.getRootElement();
		} catch (DocumentException | SAXException e) {
			throw new IllegalArgumentException("Print template is not readable XML: " + e.getMessage(), e);
		}
		for (Attribute attribute : root.attributes()) {
			properties.put(attribute.getName(), attribute.getValue());
		}
		for (Element grid : root.elements("grid")) {
			grids.add(readGrid(grid));
		}
	}

	private static PrintGridParams readGrid(Element element) {
		List<Element> rows = element.elements("row");
		int columns = number(element, "columns", 0);
		for (Element row : rows) {
			columns = Math.max(columns, row.elements("c").size());
		}
		PrintGridParams params = new PrintGridParams();
		String model = element.attributeValue("model");
		params.setModelName(model == null || model.isEmpty() ? null : model);
		params.setBodyCount(number(element, "bodyCount", 0));
		params.setTailCount(number(element, "tailCount", 0));
		params.setHeadCount(number(element, "headCount", Math.max(0, rows.size() - params.getBodyCount() - params.getTailCount())));
		params.setPagePerCount(number(element, "pagePerCount", 0));
		params.setDatastart(number(element, "datastart", 0));
		params.setDataend(number(element, "dataend", 0));
		params.setHeadBeginRow(number(element, "headBeginRow", 1));
		params.setPrintTitleAllPage(!"false".equals(element.attributeValue("printTitleAllPage")));
		params.setAutoRowHeight("true".equals(element.attributeValue("autoRowHeight")));
		params.setGridLines(!"false".equals(element.attributeValue("gridLines")));

		int rowCount = Math.max(rows.size(), params.getHeadCount() + params.getBodyCount() + params.getTailCount());
		GridData grid = new GridData(columns + 1, rowCount + 1);
		String[] widths = element.attributeValue("colWidths", "").split(",");
		for (int c = 1; c <= columns && c <= widths.length; c++) {
			if (!widths[c - 1].trim().isEmpty()) {
				grid.setColWidths(c, Integer.parseInt(widths[c - 1].trim()));
			}
		}
		int rowHeight = number(element, "rowHeight", GridData.DEFAULT_ROW_HEIGHT);
		for (int r = 1; r <= rowCount; r++) {
			grid.setRowHeights(r, rowHeight);
		}
		for (int r = 1; r <= rows.size(); r++) {
			Element row = rows.get(r - 1);
			grid.setRowHeights(r, number(row, "height", rowHeight));
			List<Element> cells = row.elements("c");
			for (int c = 1; c <= cells.size(); c++) {
				Element cell = cells.get(c - 1);
				grid.setCellData(c, r, cell.getText().trim());
				format(grid.getCellForChange(c, r), cell);
			}
		}
		params.setGridData(grid);
		return params;
	}

	private static void format(GridCell cell, Element element) {
		String align = element.attributeValue("align", "");
		cell.setHorzAlign(align.matches("\\d") ? Integer.parseInt(align)
				: "left".equals(align) ? GridCell.ALIGN_LEFT : "right".equals(align) ? GridCell.ALIGN_RIGHT
						: "center".equals(align) ? GridCell.ALIGN_CENTER : GridCell.ALIGN_AUTO);
		if (element.attributeValue("size") != null) {
			cell.setFontSize(Double.parseDouble(element.attributeValue("size")));
		}
		String color = element.attributeValue("color");
		if (color != null) {
			cell.setFontColor(Integer.parseInt(color.replace("#", ""), 16));
		}
		cell.setFontBold("true".equals(element.attributeValue("bold")));
		cell.setWrapLine("true".equals(element.attributeValue("wrap")));
	}

	private static int number(Element element, String name, int defaultValue) {
		String value = element.attributeValue(name);
		return value == null || value.trim().isEmpty() ? defaultValue : Integer.parseInt(value.trim());
	}
}
