/*
 * Drives the demo bill over REST through BillRest and checks the answers, and also the database
 * directly through JdbcTemplate. It covers codes that add assigns from today's date with a running
 * counter, and a bill type whose code comes at save and is kept on later saves. That type refuses
 * versions. It also checks that version snapshots keep the bill's earlier data while the live bill
 * moves on.
 */
package com.evdelin.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;

/**
 * Bill codes from the demo serial, and versions of the demo bill.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
class BillCodeAndVersionJobsTest {

	@Autowired
	private TestRestTemplate rest;
	@Autowired
	private JdbcTemplate jdbc;

	/**
	 * Takes the last four characters as the counter, so a code ending 0042 gives 42; the code must
	 * end in four digits or parseInt throws.
	 */
	private static int counterOf(String code) {
		return Integer.parseInt(code.substring(code.length() - 4));
	}

	@Test
	void billsGetConsecutiveCodes() {
		// The expected code is BXD, then today's date as yyyyMMdd, then a four digit counter.
		String head = "BXD" + new SimpleDateFormat("yyyyMMdd").format(new Date());
		String first = BillRest.result(new BillRest(rest, null).call("add")).get("billCode").asText();
		String second = BillRest.result(new BillRest(rest, null).call("add")).get("billCode").asText();
		assertTrue(first.matches(head + "\\d{4}"), first);
		// Two adds in a row must give consecutive counters, for example 0007 then 0008.
		assertEquals(counterOf(first) + 1, counterOf(second));
	}

	@Test
	void withBuildTimeSaveTheCodeComesOnSave() {
		BillRest bill = new BillRest(rest, null, "com.evdelin.demo.test.PlainBiztype");
		JsonNode added = BillRest.result(bill.call("add"));
		// For this bill type no code exists until save, so the added bill's billCode is JSON null.
		assertTrue(added.get("billCode").isNull());
		assertEquals("true", bill.call("save").get("result").asText());
		JsonNode stored = BillRest.result(bill.simple("simpleQueryMainData", added.get("id").asText()));
		assertTrue(stored.get("billCode").asText().startsWith("BXD"), stored.toString());
		bill.call("updateMainTableAttribute", "title", "again");
		assertEquals("true", bill.call("save").get("result").asText());
		// A second save must leave the code unchanged rather than draw a new one.
		assertEquals(stored.get("billCode"), BillRest.result(bill.simple("simpleQueryMainData", added.get("id").asText())).get("billCode"));

		JsonNode refused = bill.call("createVersion");
		assertEquals("businessException", refused.get("status").asText());
		assertTrue(refused.get("result").asText().contains("未标注使用多版本"));
	}

	/**
	 * Returns the extendData of the newest log row for the bill whose extendData is not empty; the
	 * version test uses it as the version id, and the bill id is bound as 16 bytes.
	 */
	private String versionIdOfLastLog(String billId) {
		return jdbc.queryForObject("select \"extendData\" from \"com_evdelin_bap_log_datamodel_Log\" where \"businessObjectId\" = ?"
				+ " and \"extendData\" <> '' order by \"createTime\" desc limit 1", String.class, BillJobsTest.uuid(billId));
	}

	@Test
	void aVersionKeepsTheBillAsItWas() throws Exception {
		BillRest bill = new BillRest(rest, null);
		String id = BillJobsTest.addBillWithRow(bill, "第一版");
		assertEquals("true", bill.call("saveCreateLogAndVersion", "保存为第一版").get("result").asText());
		String versionId = versionIdOfLastLog(id);

		bill.call("updateMainTableAttribute", "title", "第二版");
		assertEquals("true", bill.call("save").get("result").asText());
		JsonNode version = BillRest.result(bill.call("getVersionBizData", versionId));
		assertEquals("第一版", version.get("title").asText());
		assertEquals(id, version.get("originId").asText());
		// 300 matches the single row added by addBillWithRow.
		assertEquals(300, version.get("amount").asInt());
		assertEquals(1, version.get("items").size());
		assertEquals("机票", version.at("/items/0/name").asText());
		String rowId = BillRest.result(bill.simple("simpleQuerySubDataList", "items", id, "", "-1", "-1")).at("/0/id").asText();
		// Each version row keeps the id of the live row it copies as its originId.
		assertEquals(rowId, version.at("/items/0/originId").asText());

		assertEquals("true", bill.simple("simpleCreateVersion", id).get("result").asText());
		// The version from saveCreateLogAndVersion plus the one from simpleCreateVersion gives two
		// version rows for the bill, and with one item each, two version item rows.
		assertEquals(2, jdbc.queryForObject("select count(*) from \"com_evdelin_demo_bap_bill_BxdVd\" where \"originId\" = ?",
				Integer.class, BillJobsTest.uuid(id)));
		assertEquals(2, jdbc.queryForObject("select count(*) from \"com_evdelin_demo_bap_bill_BxdVdItem\" v join \"com_evdelin_demo_bap_bill_BxdVd\" b"
				+ " on v.\"master_id\" = b.\"id\" where b.\"originId\" = ?", Integer.class, BillJobsTest.uuid(id)));
	}
}
