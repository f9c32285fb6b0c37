/*
 * Runs the demo bill's REST jobs against a server on a random port and checks both the JSON
 * answers and the stored rows through JdbcTemplate. A BillRest client carries a runtimeId that
 * ties its calls to one server-side workspace, and a client without one gets a new workspace on
 * its first call. The static helpers rowIdOf, addBillWithRow and uuid are shared with the other
 * demo tests. Assertions look rows up by the bill's own id, so bills left behind by other tests do
 * not affect them.
 */
package com.evdelin.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;

/**
 * The bill jobs (editing in a workspace; save, delete, audit; editing without a workspace; batch
 * update; the regular expression rule) over the REST endpoints of the started program.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
class BillJobsTest {

	@Autowired
	private TestRestTemplate rest;
	@Autowired
	private JdbcTemplate jdbc;

	/**
	 * Each call gives a new client with no cookie and no runtimeId, so its first call opens a
	 * fresh workspace.
	 */
	private BillRest workspace() {
		return new BillRest(rest, null);
	}

	/**
	 * The first change record of an insertItem answer holds the new row as a JSON string in data,
	 * which is parsed again to read the row's id.
	 */
	static String rowIdOf(JsonNode insertAnswer) throws Exception {
		return BillRest.MAPPER.readTree(BillRest.changes(insertAnswer).get(0).get("data").asText()).get("id").asText();
	}

	/** Adds a bill with a title and one row (2 × 150) in the workspace; gives the bill's id. */
	static String addBillWithRow(BillRest bill, String title) throws Exception {
		String id = BillRest.result(bill.call("add")).get("id").asText();
		bill.call("updateMainTableAttribute", "title", title);
		String row = rowIdOf(bill.call("insertItem", "items", "true", "false", ""));
		bill.call("updateSubTableAttribute", "items", row, "name", "机票");
		bill.call("updateSubTableAttribute", "items", row, "quantity", "2");
		bill.call("updateSubTableAttribute", "items", row, "price", "150");
		return id;
	}

	private int count(String table, String column, String id) {
		// Table and column are spliced into the SQL as quoted identifiers, so their case must
		// match exactly; only the id is bound, as 16 bytes.
		return jdbc.queryForObject("select count(*) from \"" + table + "\" where \"" + column + "\" = ?", Integer.class, uuid(id));
	}

	/**
	 * Turns a UUID string into 16 big-endian bytes, the high 64 bits first and then the low 64, to
	 * match how ids are compared in these queries; a string that is not a UUID makes fromString
	 * throw IllegalArgumentException.
	 */
	static byte[] uuid(String id) {
		java.util.UUID uuid = java.util.UUID.fromString(id);
		return java.nio.ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
	}

	/**
	 * Reads the bill through the workspace-free simple query; the tests use it to see what a save
	 * stored.
	 */
	private JsonNode stored(BillRest caller, String id) {
		return BillRest.result(caller.simple("simpleQueryMainData", id));
	}

	@Test
	void editingInAWorkspaceRecordsEachChange() throws Exception {
		BillRest bill = workspace();
		JsonNode added = bill.call("add");
		assertEquals("success", added.get("status").asText());
		assertTrue(BillRest.result(added).get("billCode").asText().startsWith("BXD"));

		JsonNode titled = bill.call("updateMainTableAttribute", "title", "差旅费");
		assertEquals("title", BillRest.changes(titled).get(0).get("attriName").asText());
		String row = rowIdOf(bill.call("insertItem", "items", "true", "false", ""));
		JsonNode priced = bill.call("updateSubTableAttribute", "items", row, "price", "99.5");
		assertEquals("SubAttributeChangeItem", BillRest.changes(priced).get(0).get("type").asText());
		// JSON array text given as the name comes back unchanged in subAttriValue.
		JsonNode named = bill.call("updateSubTableAttribute", "items", row, "name", "[\"加急\"]");
		assertEquals("[\"加急\"]", BillRest.changes(named).get(0).get("subAttriValue").asText());
		assertEquals("SubDeleteRowChangeItem", BillRest.changes(bill.call("deleteItem", "items", row)).get(0).get("type").asText());

		// The added bill's result is edited and sent whole through updateKObject, while a
		// truncated JSON body is answered with status programException.
		ObjectNode edited = (ObjectNode) BillRest.result(added);
		edited.put("title", "会议费").put("account", "6222020200001");
		assertEquals("success", bill.call("updateKObject", edited.toString()).get("status").asText());
		assertEquals("programException", bill.call("updateKObject", "{\"title\":").get("status").asText());
		// A new row is inserted because the earlier one was deleted; FormulaJobsTest shows that
		// save refuses a bill without rows.
		bill.call("insertItem", "items", "true", "false", "");
		assertEquals("true", bill.call("saveNoLog").get("result").asText());
		assertEquals("会议费", stored(bill, edited.get("id").asText()).get("title").asText());

		// Validation runs on each attribute update, so an empty title or an account containing
		// letters is answered with validateErrorException.
		JsonNode empty = bill.call("updateMainTableAttribute", "title", "");
		assertEquals("validateErrorException", empty.get("status").asText());
		assertTrue(empty.get("result").asText().contains("title不能为空"), empty.toString());
		JsonNode badAccount = bill.call("updateMainTableAttribute", "account", "12ab");
		assertEquals("validateErrorException", badAccount.get("status").asText());
		assertTrue(badAccount.get("result").asText().contains("account的值不符合规则"), badAccount.toString());
	}

	@Test
	void theWorkspaceAlsoLivesInTheSessions() throws Exception {
		// Repeats the flow with the workspace kept in each storage position named by the system
		// property. The server runs in the same JVM and sees the property, so it is cleared in
		// finally to leave later tests on the default.
		for (String position : new String[] {"tempSession", "httpSession"}) {
			System.setProperty("bap.bill.cache.data.position", position);
			try {
				// The first add goes through exchange directly so its headers can be read. A
				// Set-Cookie, if there is one, is cut at the first semicolon to keep only
				// name=value, which is then sent on later calls.
				ResponseEntity<String> first = workspace().exchange("/biz/" + BillRest.BILL_TYPE + "/add", Map.of("methodParameters", List.of()));
				String cookie = first.getHeaders().getFirst(HttpHeaders.SET_COOKIE);
				BillRest bill = new BillRest(rest, cookie == null ? null : cookie.split(";")[0]);
				JsonNode answer = BillRest.MAPPER.readTree(first.getBody());
				// runtimeId is set by hand because the first call did not go through call().
				bill.runtimeId = answer.get("runtimeId").asText();
				bill.call("updateMainTableAttribute", "title", position);
				bill.call("insertItem", "items", "true", "false", "");
				assertEquals("true", bill.call("saveNoLog").get("result").asText(), position);
				assertEquals(position, stored(bill, BillRest.result(answer).get("id").asText()).get("title").asText());
			} finally {
				System.clearProperty("bap.bill.cache.data.position");
			}
		}
	}

	@Test
	void saveLoadEditDeleteAndAudit() throws Exception {
		BillRest bill = workspace();
		String id = addBillWithRow(bill, "差旅费");
		assertEquals("true", bill.call("save").get("result").asText());
		// After save there is one item row and one log row for the bill.
		assertEquals(1, count("com_evdelin_demo_bap_bill_BxdItem", "master_id", id));
		assertEquals(1, count("com_evdelin_bap_log_datamodel_Log", "businessObjectId", id));

		// A second workspace loads the same bill, so both workspaces now hold the same stored
		// version.
		BillRest again = workspace();
		JsonNode loaded = BillRest.result(again.call("load", id));
		assertEquals("差旅费", loaded.get("title").asText());
		assertEquals("save", loaded.get("billState").asText());
		assertEquals(1, loaded.get("items").size());
		JsonNode rows = BillRest.result(again.call("querySubDataList", "items", "", "-1", "-1"));
		assertEquals(1, rows.size());
		assertEquals("机票", rows.at("/0/name").asText());
		again.call("updateMainTableAttribute", "title", "差旅费（改）");
		assertEquals("true", again.call("save").get("result").asText());
		assertEquals("差旅费（改）", stored(again, id).get("title").asText());
		assertEquals(1, count("com_evdelin_demo_bap_bill_BxdItem", "master_id", id));

		// The first workspace still holds the version from before the other workspace saved, so
		// its save is refused with a message containing 数据不是最新版本.
		bill.call("updateMainTableAttribute", "title", "stale");
		JsonNode stale = bill.call("save");
		assertTrue(stale.get("result").asText().contains("数据不是最新版本"), stale.toString());

		// Audit moves billState from save to audit; the delete after it removes both the bill row
		// and its item rows.
		assertEquals("true", again.call("audit").get("result").asText());
		assertEquals("audit", stored(again, id).get("billState").asText());
		assertEquals("true", again.call("delete").get("result").asText());
		assertEquals(0, count("com_evdelin_demo_bap_bill_Bxd", "id", id));
		assertEquals(0, count("com_evdelin_demo_bap_bill_BxdItem", "master_id", id));
	}

	@Test
	void simpleMethodsWorkWithoutAWorkspace() throws Exception {
		BillRest client = workspace();
		// The simple methods keep no workspace. simpleAdd and simpleInsertItem return objects that
		// are filled in locally and then stored whole by simpleCreateSave.
		ObjectNode bill = (ObjectNode) BillRest.result(client.simple("simpleAdd"));
		String id = bill.get("id").asText();
		ObjectNode row = (ObjectNode) BillRest.result(client.simple("simpleInsertItem", "items"));
		row.put("name", "酒店").put("quantity", 1).put("price", 300);
		bill.put("title", "住宿").put("amount", 300).set("items", BillRest.MAPPER.createArrayNode().add(row));
		assertEquals("true", client.simple("simpleCreateSave", bill.toString(), "新建").get("result").asText());
		assertEquals("住宿", BillRest.result(client.simple("simpleLoad", id)).get("title").asText());
		assertEquals(1, client.simple("simpleQuerySubDataCount", "items", id).get("result").asInt());

		ObjectNode loaded = (ObjectNode) BillRest.result(client.simple("simpleLoad", id));
		loaded.put("title", "住宿（改）");
		// changeInfo lists row changes per table. Items under tableAddObjects are JSON strings,
		// tableUpdateObjects is empty, and tableDeleteObjects names a random id that matches no
		// row, so the old row and the new one remain.
		ObjectNode changeInfo = BillRest.MAPPER.createObjectNode();
		ObjectNode added = BillRest.MAPPER.createObjectNode();
		added.putArray("items").add(((ObjectNode) row.deepCopy()).put("id", java.util.UUID.randomUUID().toString()).put("name", "餐费").toString());
		changeInfo.set("tableAddObjects", added);
		changeInfo.putObject("tableUpdateObjects");
		changeInfo.putObject("tableDeleteObjects").putArray("items").add(java.util.UUID.randomUUID().toString());
		assertEquals("true", client.simple("simpleModifySave", loaded.toString(), "修改", changeInfo.toString()).get("result").asText());
		assertEquals("住宿（改）", stored(client, id).get("title").asText());
		// The name|asc sort fixes the order that the check at index 1 relies on.
		JsonNode rows = BillRest.result(client.simple("simpleQuerySubDataList", "items", id, "name|asc", "-1", "-1"));
		assertEquals(2, rows.size());
		assertEquals("餐费", rows.get(1).get("name").asText());

		assertEquals("true", client.simple("simpleDelete", id).get("result").asText());
		assertEquals(0, count("com_evdelin_demo_bap_bill_Bxd", "id", id));
	}

	@Test
	void batchUpdateSetsAnAttributeOnSeveralBills() throws Exception {
		String[] ids = new String[2];
		for (int i = 0; i < 2; i++) {
			BillRest bill = workspace();
			ids[i] = addBillWithRow(bill, "待批" + i);
			bill.call("save");
		}
		// The body names the type, the list of ids and the attributes to set; the answer body is
		// the text true.
		Map<String, Object> body = Map.of("defineName", BillRest.BILL_TYPE, "bizDataIds", List.of(ids),
				"attributeNameAndValues", Map.of("account", "6222000011112222"));
		assertEquals("true", workspace().exchange("/biztype/simpleBatchUpdate", body).getBody());
		for (String id : ids) {
			assertEquals("6222000011112222", stored(workspace(), id).get("account").asText());
		}
		// Without defineName and attributeNameAndValues the request must end with an HTTP error
		// status.
		ResponseEntity<String> missing = workspace().exchange("/biztype/simpleBatchUpdate", Map.of("bizDataIds", List.of(ids)));
		assertTrue(missing.getStatusCode().isError());
	}
}
