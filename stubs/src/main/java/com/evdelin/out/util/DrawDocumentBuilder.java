// Stand-in for the host platform's print pipeline: fills the grids and lays them out on pages.
package com.evdelin.out.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.evdelin.grid.GridCell;
import com.evdelin.grid.GridData;
import com.evdelin.xg.draw2d.Font;
import com.evdelin.xg.draw2d.FontMetrics;
import com.evdelin.xg.process.IDrawDocument;
import com.evdelin.xg.process.IDrawDocument.Box;
import com.evdelin.xg.process.IDrawDocument.Page;
import com.evdelin.xg.process.ITemplateDocument;
import com.evdelin.xg.process.util.TextureUtil;
import com.evdelin.xlib.measure.ILengthUnit;
import com.evdelin.xlib.measure.LengthUnits;

/**
 * Calls model.getPrintGridData once per grid, cuts the filled grid into pages (see PrintOutModel)
 * and lays each page out on A4 (landscape when the property Orientation is "landscape") within a
 * half-inch margin: each grid row a row of cells, at the grid's column widths and row heights.
 * A row grows to hold its wrapped lines; a line wider than its cell shrinks; a page larger than
 * the paper shrinks as a whole. The document keeps the template's properties.
 */
public class DrawDocumentBuilder {
	public static final float A4_WIDTH = 595.28f, A4_HEIGHT = 841.89f, MARGIN = 36, PADDING = 2;

	public IDrawDocument buildDrawDocument(ITemplateDocument document, PrintOutModel model) {
		boolean landscape = "landscape".equalsIgnoreCase(String.valueOf(document.getProperty("Orientation")));
		float width = landscape ? A4_HEIGHT : A4_WIDTH, height = landscape ? A4_WIDTH : A4_HEIGHT;
		List<Page> pages = new ArrayList<>();
		for (PrintGridParams params : document.getGrids()) {
			GridData grid = model.getPrintGridData(params);
			if (grid != null) {
				for (List<Integer> rows : paginate(grid, params)) {
					pages.add(layout(grid, rows, params.isGridLines(), width, height));
				}
			}
		}
		Map<String, Object> properties = new LinkedHashMap<>(document.getProperties());
		return new IDrawDocument() {
			@Override
			public Object getProperty(String name) {
				return properties.get(name);
			}

			@Override
			public List<Page> getPages() {
				return pages;
			}
		};
	}

	/** The grid rows of each page, in order. */
	static List<List<Integer>> paginate(GridData grid, PrintGridParams params) {
		int last = grid.getRowCount() - 1, head = params.getHeadCount(), perPage = params.getPagePerCount();
		if (perPage <= head + params.getTailCount()) {
			perPage = Math.max(last, 1);
		}
		boolean repeatHead = head > 0 && params.isAutoRowHeight() && params.isPrintTitleAllPage();
		List<List<Integer>> pages = new ArrayList<>();
		for (int r = 1; r <= last;) {
			List<Integer> page = new ArrayList<>();
			if (r > 1 && repeatHead) {
				for (int h = 1; h <= head; h++) {
					page.add(h);
				}
			}
			while (page.size() < perPage && r <= last) {
				page.add(r++);
			}
			pages.add(page);
		}
		return pages;
	}

	private static Page layout(GridData grid, List<Integer> rows, boolean gridLines, float pageWidth, float pageHeight) {
		ILengthUnit points = LengthUnits.getDefault().getUnit(LengthUnits.POINT);
		int cols = grid.getColCount();
		float[] widths = new float[cols], heights = new float[rows.size()];
		float[][] sizes = new float[rows.size()][cols];
		List<List<List<String>>> texts = new ArrayList<>();
		float totalWidth = 0, totalHeight = 0;
		for (int c = 1; c < cols; c++) {
			widths[c] = (float) points.fromPixel(grid.getColWidths(c));
			totalWidth += widths[c];
		}
		for (int i = 0; i < rows.size(); i++) {
			List<List<String>> rowTexts = new ArrayList<>();
			texts.add(rowTexts);
			rowTexts.add(null);
			heights[i] = (float) points.fromPixel(grid.getRowHeights(rows.get(i)));
			for (int c = 1; c < cols; c++) {
				GridCell cell = grid.getCell(c, rows.get(i));
				float size = (float) cell.getFontSize(), room = Math.max(1, widths[c] - 2 * PADDING);
				FontMetrics metrics = FontMetrics.getMetrics(new Font(cell.getFontName(), size, cell.isFontBold()));
				List<String> lines = new ArrayList<>();
				for (String line : TextureUtil.splitByLineBreak(cell.getShowText())) {
					lines.add(FontMetrics.showable(line));
				}
				if (cell.isWrapLine()) {
					lines = TextureUtil.splitByLineBreak(TextureUtil.autoWrap(String.join("\n", lines), room, metrics, true));
				}
				float widest = 0;
				for (String line : lines) {
					widest = Math.max(widest, metrics.stringWidth(line));
				}
				sizes[i][c] = widest > room ? size * room / widest : size;
				rowTexts.add(lines);
				heights[i] = Math.max(heights[i], lines.size() * sizes[i][c] * 1.2f + 2 * PADDING);
			}
			totalHeight += heights[i];
		}
		float scale = Math.min(1, Math.min((pageWidth - 2 * MARGIN) / Math.max(totalWidth, 1),
				(pageHeight - 2 * MARGIN) / Math.max(totalHeight, 1)));
		List<Box> boxes = new ArrayList<>();
		float y = MARGIN;
		for (int i = 0; i < rows.size(); i++) {
			float x = MARGIN;
			for (int c = 1; c < cols; c++) {
				GridCell cell = grid.getCell(c, rows.get(i));
				List<String> lines = texts.get(i).get(c);
				int align = cell.getHorzAlign();
				if (align == GridCell.ALIGN_AUTO) {
					align = cell.getShowText().trim().matches("[-+]?[\\d,]*\\.?\\d+%?") ? GridCell.ALIGN_RIGHT : GridCell.ALIGN_LEFT;
				}
				if (gridLines || !cell.getShowText().isEmpty()) {
					boxes.add(new Box(x, y, widths[c] * scale, heights[i] * scale, lines, sizes[i][c] * scale, align,
							cell.getFontColor(), cell.isFontBold(), gridLines));
				}
				x += widths[c] * scale;
			}
			y += heights[i] * scale;
		}
		return new Page(pageWidth, pageHeight, boxes);
	}
}
