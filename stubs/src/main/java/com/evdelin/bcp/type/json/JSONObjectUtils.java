// Stand-in for the host platform's JSON conversion of KObjects.
//
// A record is an object whose first key "_type" names its class, followed by its attributes:
// scalars as JSON values (dates as "yyyy-MM-dd HH:mm:ss", ids as text), arrays as arrays of rows,
// references as objects holding their scalar attributes only (so a row's reference back to its
// bill ends there). toJson(obj, compact, serializeEntityRelation): compact leaves out unset
// attributes; the second flag changes nothing here. Reading takes the type from "_type" (or from the declared type) and converts every value
// to its attribute's type; a row or reference may also come as the JSON text of one.
package com.evdelin.bcp.type.json;

import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.amino.common.Convert;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JSONObjectUtils {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final JsonNodeFactory FACTORY = JsonNodeFactory.instance;

	private JSONObjectUtils() {
	}

	public static ObjectMapper getMapper() {
		return MAPPER;
	}

	/** No attribute is left out of JSON here. */
	public static boolean isJsonIgnored(Attribute attribute) {
		return false;
	}

	public static JsonNode toJson(Object obj, boolean compact, boolean serializeEntityRelation) {
		if (obj instanceof KObject) {
			return toJson((KObject) obj, compact, true);
		}
		if (obj instanceof List) {
			ArrayNode array = FACTORY.arrayNode();
			((List<?>) obj).forEach(element -> array.add(toJson(element, compact, serializeEntityRelation)));
			return array;
		}
		if (obj instanceof Date) {
			return FACTORY.textNode(Convert.toString((Date) obj));
		}
		return MAPPER.valueToTree(obj);
	}

	/** A record in full, or (deep = false, for a reference) with its scalar attributes only. */
	private static JsonNode toJson(KObject obj, boolean compact, boolean deep) {
		KClass type = obj.getType();
		if (type.isCollection()) {
			ArrayNode array = FACTORY.arrayNode();
			obj.forEach(row -> array.add(toJson(row, compact, true)));
			return array;
		}
		if (!type.isMap()) {
			return toJson(obj.getObject(), compact, false);
		}
		ObjectNode json = FACTORY.objectNode();
		json.put(JsonConstants.TYPE, type.getName());
		if (obj.isNull()) {
			return json;
		}
		for (Attribute attribute : type.getAttributes()) {
			KObject value = obj.get(attribute.getName());
			if (compact && value.isNull() || !deep && !value.getType().isValue()) {
				continue;
			}
			if (value.isNull()) {
				json.putNull(attribute.getName());
			} else {
				json.set(attribute.getName(), toJson(value, compact, !value.getType().isMap()));
			}
		}
		return json;
	}

	/** JSON text as a tree; text that is not JSON becomes a text node. */
	public static JsonNode toJson(String text) {
		try {
			return MAPPER.readTree(text);
		} catch (JsonProcessingException e) {
			return FACTORY.textNode(text);
		}
	}

	public static Object toObject(String json) {
		return toObject(toJson(json));
	}

	/** A KObject for an object carrying "_type", a list for an array, a plain value otherwise. */
	public static Object toObject(JsonNode node) {
		if (node == null || node.isNull()) {
			return null;
		}
		if (node.isObject() && node.has(JsonConstants.TYPE)) {
			return toObject(node, Amino.getApplicationMetadataContext().getBean(node.get(JsonConstants.TYPE).asText(), KClass.class));
		}
		if (node.isArray()) {
			List<Object> list = new ArrayList<>();
			node.forEach(element -> list.add(toObject(element)));
			return list;
		}
		return MAPPER.convertValue(node, Object.class);
	}

	public static KObject toObject(JsonNode node, KClass type) {
		if (node != null && node.isTextual() && !type.isValue()) {
			node = toJson(node.asText());
		}
		if (node == null || node.isNull()) {
			return type.newInstance(null);
		}
		if (type.isMap()) {
			if (node.has(JsonConstants.TYPE)) {
				type = Amino.getApplicationMetadataContext().getBean(node.get(JsonConstants.TYPE).asText(), KClass.class);
			}
			KObject obj = type.newInstance();
			for (Iterator<Map.Entry<String, JsonNode>> fields = node.fields(); fields.hasNext();) {
				Map.Entry<String, JsonNode> field = fields.next();
				Attribute attribute = type.getAttribute(field.getKey());
				if (attribute != null) {
					obj.set(field.getKey(), toObject(field.getValue(), attribute.getType()));
				}
			}
			return obj;
		}
		if (type.isCollection()) {
			KObject array = type.newInstance();
			KClass component = type.getComponentType().get();
			node.forEach(element -> array.add(toObject(element, component)));
			return array;
		}
		return type.newInstance(node.isNumber() ? node.numberValue() : node.isBoolean() ? (Object) node.booleanValue() : node.asText());
	}
}
