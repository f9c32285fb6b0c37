/*
 * Checks that the `bcp.authz.denied` system property refuses only the method whose privilege class
 * it names. Under the setting, save still works but audit fails. Once the property is cleared,
 * audit on the same bill succeeds.
 */
package com.evdelin.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;

/**
 * With the demo audit privilege withheld by the setting, the method guarded by it is refused;
 * without the setting it runs.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
class PrivilegeJobTest {

	@Autowired
	private TestRestTemplate rest;

	@Test
	void aWithheldPrivilegeRefusesItsMethodOnly() {
		BillRest bill = new BillRest(rest, null);
		bill.call("add");
		bill.call("updateMainTableAttribute", "title", "差旅费");
		bill.call("insertItem", "items", "true", "false", "");
		// The property names the privilege class to withhold; it is set only after the bill exists
		// and cleared in the finally block so that later calls and other tests run without it.
		System.setProperty("bcp.authz.denied", "com.evdelin.demo.bap.privilege.BxdAudit");
		try {
			assertEquals("true", bill.call("save").get("result").asText());
			// A raw exchange is used so that the HTTP status of the refused call can be read.
			ResponseEntity<String> audit = bill.exchange("/biz/" + BillRest.BILL_TYPE + "/audit",
					Map.of("runtimeId", bill.runtimeId, "methodParameters", List.of()));
			assertTrue(audit.getStatusCode().isError(), audit.toString());
		} finally {
			System.clearProperty("bcp.authz.denied");
		}
		// The same bill now audits, so the earlier refusal came from the property alone.
		assertEquals("true", bill.call("audit").get("result").asText());
	}
}
