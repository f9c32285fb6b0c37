/*
 * Prints the demo bill type to PDF over REST and checks the downloaded document. `billWithRows`
 * builds an unsaved bill through `BillRest` calls. `download` fetches the generated file by name
 * and confirms that a second fetch of the same name returns null. The tests check the printed
 * text, that a bill saved and then printed by id carries its stored bill code, that a failed print
 * clears the thread's bill workspace, and that rows past the first page move to a second page.
 */
package com.evdelin.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpaceHolder;
import com.evdelin.bcp.biz.Biztype;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.UUID;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.ActiveProfiles;

/**
 * The demo bill printed to PDF from its template and downloaded once.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
class PrintJobTest {

	@Autowired
	private TestRestTemplate rest;

	/** A bill titled Trip with the given rows, each 2 × 12.5. */
	private String billWithRows(BillRest bill, String... names) throws Exception {
		// The bill must be added first; each later call works on the bill that `bill` has open,
		// and the new bill's id is read from the result.
		String id = BillRest.result(bill.call("add")).get("id").asText();
		bill.call("updateMainTableAttribute", "title", "Trip");
		for (String name : names) {
			// The id of each new row comes from the insert answer and is used to set that row's
			// name, quantity and price.
			String row = BillJobsTest.rowIdOf(bill.call("insertItem", "items", "true", "false", ""));
			bill.call("updateSubTableAttribute", "items", row, "name", name);
			bill.call("updateSubTableAttribute", "items", row, "quantity", "2");
			bill.call("updateSubTableAttribute", "items", row, "price", "12.5");
		}
		return id;
	}

	private PDDocument download(JsonNode answer) throws Exception {
		String fileName = answer.get("result").asText();
		byte[] pdf = rest.getForObject("/biz/download?fileName=" + fileName, byte[].class);
		// The file can be fetched only once, so a second download of the same name must come back
		// null.
		assertEquals(null, rest.getForObject("/biz/download?fileName=" + fileName, byte[].class));
		return PDDocument.load(pdf);
	}

	@Test
	void aBillPrintsItsValuesAndEveryRow() throws Exception {
		BillRest bill = new BillRest(rest, null);
		String id = billWithRows(bill, "Taxi", "Hotel", "Meal");
		try (PDDocument pdf = download(bill.call("generatePdfFile", "bxd", "{}"))) {
			String text = new PDFTextStripper().getText(pdf);
			// Three rows at 2 × 12.5 give 25 each, so the total 75 must be printed next to each
			// row name and the unit price.
			for (String expected : new String[] {"BXD", "Trip", "75", "Taxi", "Hotel", "Meal", "12.5"}) {
				assertTrue(text.contains(expected), expected + " in " + text);
			}
			assertEquals(1, pdf.getNumberOfPages());
		}

		// The bill is saved first so that the print by id below has a stored bill to read.
		assertEquals("true", bill.call("save").get("result").asText());
		try (PDDocument pdf = download(bill.simple("generatePdfFileByBizDataId", id, "bxd", "{}"))) {
			String text = new PDFTextStripper().getText(pdf);
			assertTrue(text.contains(BillRest.result(bill.simple("simpleQueryMainData", id)).get("billCode").asText()), text);
			assertTrue(text.contains("Hotel"), text);
		}
	}

	@Test
	void aFailedPrintReleasesItsWorkspace() {
		Biztype bxd = Amino.getApplicationMetadataContext().getBean(BillRest.BILL_TYPE, Biztype.class);
		// A random id matches no stored bill, so the print throws.
		assertThrows(RuntimeException.class, () -> bxd.invoke("generatePdfFileByBizDataId", new Object[] {UUID.randomUUID(), "bxd", "{}"}));
		// Even though the print failed, no workspace may be left on this thread.
		assertNull(BillWorkSpaceHolder.currentWorkSpace());
	}

	@Test
	void rowsBeyondAPageGoOnTheNext() throws Exception {
		BillRest bill = new BillRest(rest, null);
		// Seven rows are used because the test expects only five to fit on the first page.
		billWithRows(bill, "r1", "r2", "r3", "r4", "r5", "r6", "r7");
		try (PDDocument pdf = download(bill.call("generatePdfFile", "bxd", "{}"))) {
			assertEquals(2, pdf.getNumberOfPages());
			PDFTextStripper stripper = new PDFTextStripper();
			stripper.setStartPage(2);
			String second = stripper.getText(pdf);
			// Page two must start at r6, so r5 must stay on page one.
			assertTrue(second.contains("r6") && second.contains("r7") && !second.contains("r5"), second);
		}
	}
}
