/*
 * Runs the import engine on two sheets, bills and their items, with each item pointing to its
 * bill's id in master, and then checks the stored rows through JdbcTemplate. Bills that import
 * cleanly get the save state, filled stamps, one log row and one item each. The bill without a
 * title is flagged and not stored. The demo dictionary is read through a list selector adaptor
 * taken from the Spring context.
 */
package com.evdelin.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evdelin.bcp.commonImport.ImportEngine;
import com.evdelin.bcp.selector.spi.ListSelectorAdaptor;
import com.evdelin.bcp.type.KObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;

/**
 * Demo bills imported through the import engine with the bill processor's hooks, and the
 * dictionary selector over the demo dictionary.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
class ImportAndDictJobsTest {

	private static final String BILL = "com.evdelin.demo.bap.bill.Bxd";

	@Autowired
	private ImportEngine importEngine;
	@Autowired
	private JdbcTemplate jdbc;
	@Autowired
	private ApplicationContext context;

	/**
	 * Every bill gets amount 10, and a null title leaves out the title key.
	 */
	private static JSONObject bill(String id, String title) {
		JSONObject bill = new JSONObject().put("id", id).put("amount", 10);
		return title == null ? bill : bill.put("title", title);
	}

	@Test
	void importedBillsAreStampedLoggedOrFlagged() {
		String first = UUID.randomUUID().toString();
		String second = UUID.randomUUID().toString();
		String broken = UUID.randomUUID().toString();
		// The middle bill, broken, has no title and no item rows.
		JSONArray sheets = new JSONArray()
				.put(new JSONObject().put("kclassName", BILL).put("rows", new JSONArray()
						.put(bill(first, "导入一")).put(bill(broken, null)).put(bill(second, "导入二"))))
				.put(new JSONObject().put("kclassName", BILL + "Item").put("rows", new JSONArray()
						.put(new JSONObject().put("master", first).put("name", "Taxi").put("quantity", 1))
						.put(new JSONObject().put("master", second).put("name", "Meal").put("quantity", 2))));
		JSONArray result = importEngine.importData(BILL, sheets);

		// Result rows follow the input order, so row 1 of the first sheet is the broken bill.
		JSONArray rows = result.getJSONObject(0).getJSONArray("rows");
		assertTrue(rows.getJSONObject(1).optBoolean("errorSign"));
		assertFalse(rows.getJSONObject(0).optBoolean("errorSign"));
		for (String id : new String[] {first, second}) {
			Map<String, Object> row = jdbc.queryForMap("select * from \"com_evdelin_demo_bap_bill_Bxd\" where \"id\" = ?", BillJobsTest.uuid(id));
			assertEquals("save", row.get("billState"));
			// Only presence is checked for these stamps, not their values.
			for (String stamp : new String[] {"createTime", "modifyTime", "creator_id", "modifier_id", "org_id"}) {
				assertNotNull(row.get(stamp), stamp);
			}
			assertEquals(1, jdbc.queryForObject("select count(*) from \"com_evdelin_bap_log_datamodel_Log\" where \"businessObjectId\" = ?",
					Integer.class, BillJobsTest.uuid(id)));
			assertEquals(1, jdbc.queryForObject("select count(*) from \"com_evdelin_demo_bap_bill_BxdItem\" where \"master_id\" = ?",
					Integer.class, BillJobsTest.uuid(id)));
		}
		// Only the flagged bill is missing while the other two are stored, so a failure affects
		// just its own row.
		assertEquals(0, jdbc.queryForObject("select count(*) from \"com_evdelin_demo_bap_bill_Bxd\" where \"id\" = ?",
				Integer.class, BillJobsTest.uuid(broken)));
	}

	@Test
	void theDictionarySelectorListsAndFindsEntries() {
		// The adaptor bean is fetched by name, with the dictionary class name passed as its
		// construction argument.
		ListSelectorAdaptor adaptor = (ListSelectorAdaptor) context.getBean("com.evdelin.bap.biztrait.BasicBillDictListSelectorAdaptor",
				"com.evdelin.demo.bap.dict.ExpenseKind");
		// With null and zero arguments list returns all three entries here, and count with the
		// same arguments must agree.
		List<KObject> entries = adaptor.list(null, 0, 0, null);
		assertEquals(3, entries.size());
		assertEquals(entries.size(), adaptor.count(0, 0, null));
		assertEquals("差旅费", entries.get(0).getString("name"));
		KObject meal = adaptor.get(UUID.fromString("5d1c0e7e-6a59-4f3c-9a51-000000000002"));
		assertEquals("MEAL", meal.getString("code"));
	}
}
