package com.evdelin.bcp.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.type.constraint.CompositeConstraintException;
import com.evdelin.bcp.type.json.JSONObjectUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The type layer's rules the bill jobs rest on: conversion, live arrays, validation, JSON. */
class KObjectTest {

	private static KObject order() {
		KObject order = Amino.getApplicationMetadataContext().getBean("test.Order", KClass.class).newInstance();
		order.set("id", UUID.randomUUID().toString());
		return order;
	}

	@Test
	void valuesAreConvertedAndUnsetOnesReadAsTypedNulls() {
		KObject order = order();
		order.set("amount", "12.50");
		order.set("day", "2026-12-17 10:30:00");
		assertEquals(new BigDecimal("12.50"), order.getBigDecimal("amount"));
		assertTrue(order.get("day").getObject() instanceof Date);
		assertTrue(order.get("title").isNull());
		assertEquals("string", order.get("title").getType().getName());
		assertEquals(order.get("amount"), order.getType().getAttribute("amount").getType().newInstance(new BigDecimal("12.5")));
	}

	@Test
	void arraysAreLiveAndRowsConverted() {
		KObject order = order();
		order.set("lines", new KObject[0]);
		KObject line = order.getType().getAttribute("lines").getType().getComponentType().get().newInstance();
		order.get("lines").add(line);
		line.set("qty", 3.0);
		assertEquals(Integer.valueOf(3), order.get("lines").get(0).getInt("qty"));
		assertSame(line, order.get("lines").toArray()[0]);
		order.get("lines").remove(line);
		assertEquals(0, order.get("lines").size());
	}

	@Test
	void validateAllCollectsEveryFailure() {
		KObject order = order();
		order.set("code", "abc");
		CompositeConstraintException failure = assertThrows(CompositeConstraintException.class, order::validateAll);
		assertEquals(2, failure.getExceptions().length);
		order.set("title", "t");
		order.set("code", "ABC");
		order.validateAll();
	}

	@Test
	void jsonReadsBackWhatItWrites() {
		KObject order = order();
		order.set("title", "订单");
		order.set("day", "2026-12-17 10:30:00");
		order.set("lines", new KObject[0]);
		KObject line = order.getType().getAttribute("lines").getType().getComponentType().get().newInstance();
		line.set("qty", 2);
		line.set("master", order);
		order.get("lines").add(line);

		String json = JSONObjectUtils.toJson(order, false, false).toString();
		assertTrue(json.startsWith("{\"_type\":\"test.Order\""), json);
		KObject back = (KObject) JSONObjectUtils.toObject(json);
		assertEquals(order.get("title"), back.get("title"));
		assertEquals(order.get("day"), back.get("day"));
		assertEquals(Integer.valueOf(2), back.get("lines").get(0).getInt("qty"));
		assertEquals(order.getUuid("id"), back.get("lines").get(0).get("master").getUuid("id"));
		assertFalse(back.get("amount").getType().isMap());
	}
}
