/*
 * Checks formulas in two ways. Over REST, on a workspace bill, a save without rows is refused, a
 * row's quantity and price produce the bill amount, and a large amount raises an alert that
 * directSave goes past. In process, a BillFormulaExecutor over a hand-built bill in a temporary
 * workspace evaluates each library function. It also checks that a config without formulas or
 * execute modes still parses.
 */
package com.evdelin.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpace;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpaceHolder;
import com.evdelin.bap.biztrait.billbasic.formula.BillFormulaExecutor;
import com.evdelin.bap.biztrait.billbasic.impl.BillBasicTraitConfig;
import com.evdelin.bap.biztrait.billbasic.impl.BillDataVisitorImpl;
import com.evdelin.bcp.core.context.AminoContextHolder;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.fasterxml.jackson.databind.JsonNode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.ActiveProfiles;

/**
 * The demo bill type's formulas over REST, and the function library called from formulas of the
 * demo bill.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
class FormulaJobsTest {

	@Autowired
	private TestRestTemplate rest;

	/**
	 * Returns the new row's id from the data of the first change record of an insertItem answer.
	 */
	private static String rowIdOf(JsonNode insertAnswer) throws Exception {
		return BillRest.MAPPER.readTree(BillRest.changes(insertAnswer).get(0).get("data").asText()).get("id").asText();
	}

	@Test
	void formulasComputeTheAmountAndCheckTheSave() throws Exception {
		BillRest bill = new BillRest(rest, null);
		bill.call("add");
		bill.call("updateMainTableAttribute", "title", "差旅费");
		JsonNode refused = bill.call("save");
		assertEquals("validateErrorException", refused.get("status").asText());
		assertTrue(refused.get("result").asText().contains("报销单至少要有一行明细"), refused.toString());

		String row = rowIdOf(bill.call("insertItem", "items", "true", "false", ""));
		bill.call("updateSubTableAttribute", "items", row, "quantity", "2");
		JsonNode priced = bill.call("updateSubTableAttribute", "items", row, "price", "150.5");
		// Finds the change to amount among the records of the price update; get fails if no record
		// changed amount.
		JsonNode amount = BillRest.changes(priced).stream().filter(c -> "amount".equals(c.path("attriName").asText())).findFirst().get();
		// 2 × 150.5 = 301.
		assertEquals(301, amount.get("attriValue").asInt());
		assertEquals("true", bill.call("save").get("result").asText());

		// 2 × 6000 = 12000, over the ten thousand named in the message, so save answers
		// validateAlertException and only directSave stores it.
		bill.call("updateSubTableAttribute", "items", row, "price", "6000");
		JsonNode warned = bill.call("save");
		assertEquals("validateAlertException", warned.get("status").asText());
		assertTrue(warned.get("result").asText().contains("报销金额超过一万元"), warned.toString());
		assertEquals("true", bill.call("directSave").get("result").asText());
	}

	@Test
	void aConfigWithoutFormulasOrModesStillLoads() {
		// A config without a formulas element gives null rather than an empty list, while a
		// formula without execute modes gives an empty list.
		assertNull(new BillBasicTraitConfig("<root/>").getFormulas());
		BillBasicTraitConfig config = new BillBasicTraitConfig("<root><formulas><formula><expContent>1</expContent></formula></formulas></root>");
		assertTrue(config.getFormulas().get(0).getExecuteModes().isEmpty());
	}

	/** Evaluates scripts with the demo bill's formula executor over a bill with two rows. */
	private static void withBillFormulas(Function<BillFormulaExecutor, Void> body) {
		// Builds the bill in memory: items starts as an empty array, then two rows get quantities
		// 3 and 7 and money 31.5 and 73.5, that is quantity × 10.5.
		KClass bxd = Amino.getApplicationMetadataContext().getBean("com.evdelin.demo.bap.bill.Bxd", KClass.class);
		KObject bill = bxd.newInstance();
		bill.set("title", "票据");
		bill.set("items", new KObject[0]);
		int[] quantities = {3, 7};
		for (int i = 0; i < 2; i++) {
			KObject item = bxd.getAttribute("items").getType().getComponentType().get().newInstance();
			item.set("quantity", quantities[i]);
			item.set("money", quantities[i] * 10.5);
			bill.get("items").add(item);
		}
		// The created workspace becomes the thread's current one, which the later currentWorkSpace
		// calls read; destroyWorkSpace in finally removes it even when an assertion fails.
		BillWorkSpace workSpace = BillWorkSpaceHolder.createBillWorkSpace(null, false);
		try {
			workSpace.put("bizDataObject", bill);
			// The config names the function library class and declares an empty formulas element.
			BillBasicTraitConfig config = new BillBasicTraitConfig("<root><functionLibrarys><functionLibrary>"
					+ "com.evdelin.bap.biztrait.funclibrary.BillFuncLibrary</functionLibrary></functionLibrarys><formulas/></root>");
			body.apply(new BillFormulaExecutor(bxd, config, new BillDataVisitorImpl(workSpace)));
		} finally {
			BillWorkSpaceHolder.destroyWorkSpace();
		}
	}

	@Test
	void everyLibraryFunctionIsCallableFromAFormula() {
		withBillFormulas(formulas -> {
			assertEquals("1,234.50", formulas.execFormula("FormatNumber(1234.5, 2, true)"));
			assertEquals("壹仟贰佰叁拾肆元伍角陆分", formulas.execFormula("ConvertToChineseNumber(1234.56)"));
			// FormatInteger of 0 with these flags gives the empty string.
			assertEquals("", formulas.execFormula("FormatInteger(0, true, false)"));
			assertEquals("1,234,567", formulas.execFormula("FormatInteger(1234567, true, true)"));
			assertEquals("是", formulas.execFormula("FormatBoolean(Bxd.title == '票据', '是', '否')"));
			assertEquals("ab1", formulas.execFormula("ConcatString('a', 'b', 1)"));
			assertEquals("2026-12-17", formulas.execFormula("FormatDate(new Date(2026, 11, 17), 'yyyy-MM-dd')"));
			assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), formulas.execFormula("GetCurrentDate('yyyyMMdd')"));
			// ColMax over quantities 3 and 7 gives 7, and ColSum over money gives 31.5 + 73.5 =
			// 105.
			assertEquals(7, formulas.execFormula("ColMax('Bxd', 'items', 'quantity')"));
			assertEquals(105.0, ((Number) formulas.execFormula("ColSum('Bxd', 'items', 'money')")).doubleValue());
			assertEquals(AminoContextHolder.getContext().getStaff(), formulas.execFormula("GetCurrentStaff()"));
			assertEquals(AminoContextHolder.getContext().getUser(), formulas.execFormula("GetCurrentUser()"));

			// With print row index 4, one body page and print page 1, CurrPageColSum gives 73.5,
			// the second row's money, while ToCurrPageColSum gives 105 across both rows.
			BillWorkSpaceHolder.currentWorkSpace().put("printRowIndex", 4);
			BillWorkSpaceHolder.currentWorkSpace().put("bodyPageCount", 1);
			BillWorkSpaceHolder.currentWorkSpace().put("printPageIndex", 1);
			assertEquals(4, formulas.execFormula("GetPrintRowIndex()"));
			assertEquals(73.5, ((Number) formulas.execFormula("CurrPageColSum('Bxd', 'items', 'money')")).doubleValue(), 0.001);
			assertEquals(105.0, ((Number) formulas.execFormula("ToCurrPageColSum('Bxd', 'items', 'money')")).doubleValue(), 0.001);

			// A wrong argument count throws a RuntimeException whose message contains 参数个数不符合要求,
			// and FormatDate with a null date gives null.
			RuntimeException wrongCount = assertThrows(RuntimeException.class, () -> formulas.execFormula("FormatNumber(1)"));
			assertTrue(wrongCount.getMessage().contains("参数个数不符合要求"), wrongCount.getMessage());
			assertNull(formulas.execFormula("FormatDate(null, 'yyyy')"));

			// A third row without a quantity is added, and ColMax must still give 7.
			KObject bill = (KObject) BillWorkSpaceHolder.currentWorkSpace().get("bizDataObject");
			bill.get("items").add(bill.getType().getAttribute("items").getType().getComponentType().get().newInstance());
			assertEquals(7, formulas.execFormula("ColMax('Bxd', 'items', 'quantity')"));
			return null;
		});
	}
}
