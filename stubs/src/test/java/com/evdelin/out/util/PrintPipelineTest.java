// Stand-in for the host platform's print pipeline: template to PDF through a small test model.
package com.evdelin.out.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import com.evdelin.bill.print.util.BillPrintProcessUtil;
import com.evdelin.xg.draw2d.FontMetrics;
import com.evdelin.xg.pdf.util.PDFPrintUtil;
import com.evdelin.xg.process.IDrawDocument;
import com.evdelin.xg.process.obj.DocumentTemplateObject;

class PrintPipelineTest {

	private static final String TEMPLATE = String.join("", "<printTemplate FileName=\"Order\">",
			"  <grid model=\"Order\" headCount=\"1\" bodyCount=\"1\">",
			"    <row><c bold=\"true\" size=\"14\">Order</c><c>=code</c></row>",
			"    <row><c>Customer</c><c>=customer</c></row>",
			"  </grid>",
			"  <grid model=\"items\" headCount=\"1\" bodyCount=\"1\" tailCount=\"1\" pagePerCount=\"7\" colWidths=\"40,200,80\">",
			"    <row><c>No.</c><c>Name</c><c>Qty</c></row>",
			"    <row><c>=rowIndex</c><c wrap=\"true\">=name</c><c>=qty</c></row>",
			"    <row><c>Total</c><c/><c>=total</c></row>",
			"  </grid>",
			"</printTemplate>");

	/** Main values by name, band rows of the table "items"; text literals arrive quoted. */
	static class TestModel extends PrintOutModel {
		final Map<String, String> main;
		final List<Map<String, String>> rows = new ArrayList<>();
		Map<String, String> current = Map.of();

		TestModel(Map<String, String> main, int rowCount) {
			this.main = main;
			for (int i = 1; i <= rowCount; i++) {
				rows.add(Map.of("name", "Item " + i, "qty", String.valueOf(i), "rowIndex", String.valueOf(i)));
			}
		}

		@Override
		public boolean isMainTable(String tableName) {
			return "Order".equals(tableName);
		}

		@Override
		public List<PrintData> getPrintDataList(List<String> expressions, String tableName) {
			assertEquals("items", tableName);
			List<PrintData> list = new ArrayList<>();
			for (int i = 0; i < rows.size(); i++) {
				setCurrentTableNameAndId(tableName, i);
				PrintData data = new PrintData();
				expressions.forEach(e -> data.setExpressionContent(e, getExpressionValue(e)));
				list.add(data);
			}
			return list;
		}

		@Override
		public void setCurrentTableNameAndId(String tableName, int rowIndex) {
			current = rows.get(rowIndex);
		}

		@Override
		public String getExpressionValue(String expression) {
			if (expression.startsWith("\"")) {
				return expression.substring(1, expression.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
			}
			return current.getOrDefault(expression, main.getOrDefault(expression, ""));
		}
	}

	private static List<String> print(PrintOutModel model, String xml) throws IOException {
		BillPrintProcessUtil.initFactories("printTrait");
		DocumentTemplateObject template = new DocumentTemplateObject();
		template.setNature("printTrait");
		template.deserialize(xml);
		IDrawDocument document = new DrawDocumentBuilder()
				.buildDrawDocument(new TemplateDocumentSpliter(model, template).splitTemplateDocument(), model);
		assertEquals("Order", document.getProperty("FileName"));
		boolean[] closed = { false };
		ByteArrayOutputStream out = new ByteArrayOutputStream() {
			@Override
			public void close() {
				closed[0] = true;
			}
		};
		PDFPrintUtil.printPDF(document, out);
		assertTrue(closed[0], "printPDF closes the stream");
		List<String> pages = new ArrayList<>();
		try (PDDocument pdf = PDDocument.load(out.toByteArray())) {
			PDFTextStripper stripper = new PDFTextStripper();
			for (int p = 1; p <= pdf.getNumberOfPages(); p++) {
				stripper.setStartPage(p);
				stripper.setEndPage(p);
				pages.add(stripper.getText(pdf));
			}
		}
		return pages;
	}

	@Test
	void fillsTheGridsAndPagesTheBand() throws IOException {
		List<String> pages = print(new TestModel(Map.of("code", "A-001", "customer", "ACME", "total", "28"), 7), TEMPLATE);
		assertEquals(3, pages.size(), "the main grid, then 7 rows at 5 per page");
		assertTrue(pages.get(0).contains("Order") && pages.get(0).contains("A-001") && pages.get(0).contains("ACME"));
		for (String page : pages.subList(1, 3)) {
			assertTrue(page.contains("No.") && page.contains("Name") && page.contains("Total") && page.contains("28"), page);
		}
		assertTrue(pages.get(1).contains("Item 1") && pages.get(1).contains("Item 5"), pages.get(1));
		assertFalse(pages.get(1).contains("Item 6"));
		assertTrue(pages.get(2).contains("Item 6") && pages.get(2).contains("Item 7"), pages.get(2));
	}

	@Test
	void unshowableCharactersPrintAsQuestionMarks() throws IOException {
		String pageText = print(new TestModel(Map.of("code", "A-\u0378\u0007002", "customer", "\u5408\u8ba1 \uD83D\uDE00"), 0),
				TEMPLATE).get(0);
		assertTrue(pageText.contains("A-? 002"), pageText);
		if (FontMetrics.fontFile() != null) {
			assertTrue(pageText.contains("\u5408\u8ba1"), pageText);
		}
	}
}
