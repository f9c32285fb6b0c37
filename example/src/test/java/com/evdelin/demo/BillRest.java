package com.evdelin.demo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Calls the demo bill type over /biz as a browser would: one workspace per runtimeId.
 */
class BillRest {

	static final String BILL_TYPE = "com.evdelin.demo.bap.bill.BxdBiztype";
	static final ObjectMapper MAPPER = new ObjectMapper();

	private final TestRestTemplate rest;
	private final String cookie;
	private final String billType;
	String runtimeId;

	BillRest(TestRestTemplate rest, String cookie) {
		this(rest, cookie, BILL_TYPE);
	}

	BillRest(TestRestTemplate rest, String cookie, String billType) {
		this.rest = rest;
		this.cookie = cookie;
		this.billType = billType;
	}

	/** Calls a method in this workspace (a new one on the first call); the answer as a tree. */
	JsonNode call(String method, String... parameters) {
		JsonNode answer = post("/biz/" + billType + "/" + method, runtimeId, parameters);
		runtimeId = answer.get("runtimeId").asText();
		return answer;
	}

	/** Calls a method without a workspace. */
	JsonNode simple(String method, String... parameters) {
		return post("/biz/simple/" + billType + "/" + method, null, parameters);
	}

	ResponseEntity<String> exchange(String path, Object body) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		if (cookie != null) {
			headers.add(HttpHeaders.COOKIE, cookie);
		}
		return rest.exchange(path, HttpMethod.POST, new HttpEntity<>(body, headers), String.class);
	}

	private JsonNode post(String path, String runtimeId, String... parameters) {
		Map<String, Object> body = new HashMap<>();
		body.put("runtimeId", runtimeId);
		body.put("methodParameters", Arrays.asList(parameters));
		try {
			return MAPPER.readTree(exchange(path, body).getBody());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The result of an answer read as JSON. */
	static JsonNode result(JsonNode answer) {
		try {
			return MAPPER.readTree(answer.get("result").asText());
		} catch (Exception e) {
			throw new IllegalStateException(answer.toString(), e);
		}
	}

	/** The change records of an answer. */
	static List<JsonNode> changes(JsonNode answer) {
		try {
			JsonNode changes = MAPPER.readTree(answer.get("serverChangeInfo").asText());
			return Arrays.asList(MAPPER.treeToValue(changes, JsonNode[].class));
		} catch (Exception e) {
			throw new IllegalStateException(answer.toString(), e);
		}
	}
}
