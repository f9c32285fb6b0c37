/*
 * Turns one object, usually a KObject tree of maps, collections, enums and plain values, into a
 * Jackson JsonNode tree. serialize builds the tree once through toJson and caches it, so
 * withCompact must be called before the first serialize. toJson picks a branch by runtime kind:
 * strings, plain values through value2Json, KObject kinds, Lists, Java arrays, and finally the
 * shared mapper for any other object. renderMap and renderArray recurse into nested maps and
 * collections. The serializeEntityRelation flag decides whether map-valued and nested-collection
 * attributes are written, and each attribute's sub-table annotation sets that flag for its own
 * children.
 */
package com.evdelin.bap.biztrait.billbasic.web;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.LazyInit;
import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.type.Any;
import com.evdelin.bcp.type.AnyEnum;
import com.evdelin.bcp.type.AnyMap;
import com.evdelin.bcp.type.AnyNum;
import com.evdelin.bcp.type.AnyRef;
import com.evdelin.bcp.type.AnyVal;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.BooleanType;
import com.evdelin.bcp.type.BytesType;
import com.evdelin.bcp.type.DateTimeType;
import com.evdelin.bcp.type.FixnumType;
import com.evdelin.bcp.type.FloatType;
import com.evdelin.bcp.type.IntType;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KEnum;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.Null;
import com.evdelin.bcp.type.StringType;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.UuidType;
import com.evdelin.bcp.type.json.DuplicatedKObjectException;
import com.evdelin.bcp.type.json.JSONObjectUtils;
import com.evdelin.bcp.type.json.JsonConstants;
import com.evdelin.bcp.type.json.JsonConvertException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.util.Assert;

/**
 * 将应用struct对象，序列化成Json字符串
 *
 */
public class BizObjectSerializer implements JsonConstants
{
	/**
	 * Bean name used to look up the sub-table annotation in the application metadata context.
	 */
	private static final String ANNO_SUB_TABLE = "com.evdelin.bap.biztrait.datamodel.SubTableAnnotation";

	/**
	 * Static and lazy, so the metadata lookup runs once for all instances, on the first isSubTable
	 * call rather than at class load.
	 */
	private static LazyInit<KAnnotation> annoSubTable = new LazyInit<KAnnotation>() {

		@Override
		protected KAnnotation computeValue()
		{
			return Amino.getApplicationMetadataContext().getBean(ANNO_SUB_TABLE, KAnnotation.class);
		}

	};

	// 是否子表
	private static boolean isSubTable(Attribute attribute)
	{
		// The result becomes the serializeEntityRelation flag for this attribute's nested maps and
		// collections in renderMap.
		return attribute.isAnnotationPresent(annoSubTable.get());
	}

	private static final JsonNodeFactory FACTORY = JsonNodeFactory.instance;

	/**
	 * Root object fixed at construction; serialize converts only this object.
	 */
	private final Object obj;

	/**
	 * Cache of the result; it stays null until the first serialize. If toJson returns null, for
	 * example for an empty root List or array, nothing is cached and each call converts again.
	 */
	private JsonNode jsonNode;

	// 是否紧凑模式（紧凑模式，是指在序列化时，最小化产生字段。例如空(null)字段可以不产生在json中从而形成紧凑格式）
	// 默认非紧凑模式
	private boolean compact = false;

	/**
	 * 构造IT网元序列化。
	 * <p>
	 * 序列化时，默认非紧凑模式。
	 * 
	 * @param obj
	 *                    要序列化的对象
	 */
	public BizObjectSerializer(Object obj)
	{
		this.obj = obj;
	}

	/**
	 * 返回是否紧凑序列化模式。
	 * 
	 * @return true返回紧凑模式；否则返回非紧凑模式。
	 */
	public boolean isCompact()
	{
		return compact;
	}

	/**
	 * 设置是否紧凑序列化模式，并返回当前序列化对象。
	 * <p>
	 * 注意：在getter对象或序列化方法操作之前设置对象是否紧凑模式。
	 * 
	 * @param compact
	 *                    如果为true则为紧凑模式，否则为非紧凑模式
	 * @return 返回自己，供链式编程
	 */
	public BizObjectSerializer withCompact(boolean compact)
	{
		// Has no effect on a tree that is already cached.
		this.compact = compact;
		return this;
	}

	/**
	 * 返回序列化完成后的JsonNode json对象。
	 * <p>
	 * 序列化结果会被缓存，多次调用只序列化对象一次。
	 * 
	 * @return 返回序列化处理完毕的json对象
	 * @exception 如果序列化出现不支持的对象类型，可能会抛异常
	 */
	public JsonNode serialize()
	{
		// resultClass only sets the return type; the same cached node is cast whatever class is
		// passed.
		return serialize(JsonNode.class);
	}

	/**
	 * 对对象进行序列化，并返回为指定的json Node json对象。
	 * <p>
	 * 序列化结果会被缓存，多次调用只序列化对象一次。
	 * 
	 * @return 返回序列化处理完毕的json对象
	 * @exception 如果序列化出现不支持的对象类型，可能会抛异常
	 */
	@SuppressWarnings("unchecked")
	public <T extends JsonNode> T serialize(Class<T> resultClass)
	{
		Assert.notNull(resultClass, "'resultClass' must not be null");
		if (jsonNode == null) {
			// The root is converted with relations enabled, so map and collection attributes of
			// the root are written.
			jsonNode = toJson(obj, true);
		}
		return (T) jsonNode;
	}

	/**
	 * Returns null, not an empty array, for empty Lists, empty Java arrays and null or empty
	 * KObject collections reached through toArrayNode; callers must allow for that.
	 */
	private JsonNode toJson(Object obj, boolean serializeEntityRelation) throws DuplicatedKObjectException
	{
		// A String, at the root or as a list or array element, goes through JSONObjectUtils.toJson,
		// taking precedence over the plain text node value2Json would give.
		if (obj instanceof String) {
			return JSONObjectUtils.toJson((String) obj);
		}

		// value2Json runs before any obj.getClass() call and maps null to a JSON null node, so a
		// null obj never reaches the array check below.
		JsonNode result = value2Json(obj);
		if (result != null) {
			return result;
		}

		if (obj instanceof KObject) {
			KObject kobj = (KObject) obj;
			KClass type = kobj.getType();

			// A value-kind KObject is unwrapped. If the wrapped object is not a plain value,
			// control falls through to the later checks on the KObject itself.
			if (type.isValue()) {
				result = value2Json(kobj.getObject());
				if (result != null) {
					return result;
				}
			}
			if (type.isCollection()) {
				return toArrayNode(kobj, serializeEntityRelation);
			}
			// Annotations render like maps, including the _type key.
			if (type.isAnnotation()) {
				return renderMap(kobj, serializeEntityRelation);
			}
			if (type.isEnum()) {
				return FACTORY.textNode(kobj.name());
			}

			if (type.isMap()) {
				return renderMap(kobj, serializeEntityRelation);
			}

		}
		if (obj instanceof List) {
			return toArrayNode((List<?>) obj, serializeEntityRelation);
		}

		if (obj.getClass().isArray()) {
			int length = Array.getLength(obj);
			// An empty array gives null, so new Object[]{new int[0]} becomes [null] through the
			// addNull branch; null elements already come back as a null node from value2Json.
			if (length == 0) { // count is zero
				return null;
			}

			ArrayNode array = FACTORY.arrayNode();
			for (int i = 0; i < length; i++) {
				JsonNode value = toJson(Array.get(obj, i), serializeEntityRelation);
				if (value != null) {
					array.add(value);
				} else {
					array.addNull();
				}
			}
			return array;
		}

		// 其他实体对象也可以序列化，都先转换成Jackson JsonNode树结构对象，再由toString()变成json文本。
		// 依赖Mapper的配置，实体对象的属性有可能会成为json字段值
		try {
			// Fallback for any other object: the shared mapper's settings decide which properties
			// become fields; any failure is rethrown as JsonConvertException.
			return JSONObjectUtils.getMapper().valueToTree(obj);
		} catch (Exception e) {
			throw new JsonConvertException("Unsupported Object: " + obj, e);
		}
	}

	/**
	 * A null result means the value is not a plain type. It differs from the null node returned
	 * for a null input, and callers use it to try other branches.
	 */
	private JsonNode value2Json(Object value) throws JsonConvertException
	{
		if (value == null) {
			return FACTORY.nullNode();
		}
		if (value instanceof Boolean) {
			return FACTORY.booleanNode((Boolean) value);
		}
		if (value instanceof byte[]) {
			return FACTORY.binaryNode((byte[]) value);
		}
		if (value instanceof Byte) {
			return FACTORY.numberNode((Byte) value);
		}
		if (value instanceof Short) {
			return FACTORY.numberNode((Short) value);
		}
		if (value instanceof Integer) {
			return FACTORY.numberNode((Integer) value);
		}
		if (value instanceof Long) {
			return FACTORY.numberNode((Long) value);
		}
		if (value instanceof BigInteger) {
			return FACTORY.numberNode((BigInteger) value);
		}
		if (value instanceof Float) {
			return FACTORY.numberNode((Float) value);
		}
		if (value instanceof Double) {
			return FACTORY.numberNode((Double) value);
		}
		if (value instanceof BigDecimal) {
			return FACTORY.numberNode((BigDecimal) value);
		}
		// instance也是特殊的text
		if (value instanceof Instant) {
			// Instant, Date and UUID become text through Convert.toString, not numbers or objects.
			return FACTORY.textNode(Convert.toString((Instant) value));
		}
		// Date 也是text
		if (value instanceof Date) {
			return FACTORY.textNode(Convert.toString((Date) value));
		}
		if (value instanceof String) {
			return FACTORY.textNode((String) value);
		}
		// uuid 也是text
		if (value instanceof UUID) {
			return FACTORY.textNode(Convert.toString((UUID) value));
		}

		return null;
	}

	/**
	 * Convert to Json Array
	 */
	private ArrayNode toArrayNode(KObject obj, boolean serializeEntityRelation) throws JsonConvertException
	{
		// A null, null-valued or empty KObject gives null, unlike renderArray, which returns an
		// empty array.
		if (obj != null && !obj.isNull() && !obj.isEmpty()) {
			KClass type = obj.getType();
			if (!type.isCollection()) {
				throw new JsonConvertException(
						"Unsupported KObject, only array object is accepted: " + obj);
			}

			return renderArray(obj, serializeEntityRelation);
		}

		return null;
	}

	private ArrayNode toArrayNode(List<?> list, boolean serializeEntityRelation)
			throws JsonConvertException
	{
		// An empty or null list gives null rather than [].
		if (list != null && !list.isEmpty()) {

			return renderArray(list, serializeEntityRelation);
		}

		return null;
	}

	// 渲染对象（map）
	// 可能的场景：实根对象，实根对象中的子表，annotation
	private ObjectNode renderMap(final KObject obj, final boolean serializeEntityRelation)
			throws JsonConvertException
	{
		ObjectNode json = FACTORY.objectNode();

		KClass type = obj.getType();
		// _type is always written first, so a null-valued map still renders as {"_type": name}
		// with no attributes.
		json.put("_type", type.getName());
		if (obj.isNull()) {
			return json;
		}

		// Fields follow the order of type.getAttributes(); attributes marked as ignored by
		// JSONObjectUtils are skipped.
		for (Attribute attr : type.getAttributes()) {
			if (JSONObjectUtils.isJsonIgnored(attr)) { // Json忽略的属性
				continue;
			}
			String attrName = attr.getName();

			KObject v = obj.get(attrName);
			KClass valueType = v.getType();
			// With relations off, map values and collections whose element type is a map or
			// collection are left out. Collections of values or enums are still written.
			if (!serializeEntityRelation) {
				if (valueType.isMap()) { // 根节点和子节点不序列化实体和数组
					continue;
				}
				if (valueType.isCollection()) { // 数组中的实体也不序列化（主要是删除 IT对象中的，属性或者非关系的数组对象）
					KClass compType = valueType.getComponentType().get();
					if (compType.isMap() || compType.isCollection()) { // 数组类型为实体和数组，才跳过不序列化
						continue;
					}
				}
			}

			// 处理下面的子实体属性
			final boolean serializeSubEntityRelation = isSubTable(attr);

			JsonNode value = null;
			// A null value leaves value null, which becomes a JSON null field or, in compact mode,
			// no field.
			if (!v.isNull()) { // 值不为空则序列化，
				value = valueType.detect(new TypeDetector<KObject, JsonNode>() {

					@Override
					public JsonNode inAny(Any type, KObject input)
					{
						// Abstract kinds (Any, AnyEnum, AnyMap, AnyNum, AnyRef, AnyVal) and
						// annotation-typed attributes stop serialization with an exception naming
						// the attribute.
						throw new JsonConvertException("Unsupported attribute: " + attr);
					}

					@Override
					public JsonNode inAnyEnum(AnyEnum type, KObject input)
					{
						throw new JsonConvertException("Unsupported attribute: " + attr);
					}

					@Override
					public JsonNode inAnyMap(AnyMap type, KObject input)
					{
						throw new JsonConvertException("Unsupported attribute: " + attr);
					}

					@Override
					public JsonNode inAnyNum(AnyNum type, KObject input)
					{
						throw new JsonConvertException("Unsupported attribute: " + attr);
					}

					@Override
					public JsonNode inAnyRef(AnyRef type, KObject input)
					{
						throw new JsonConvertException("Unsupported attribute: " + attr);
					}

					@Override
					public JsonNode inAnyVal(AnyVal type, KObject input)
					{
						throw new JsonConvertException("Unsupported attribute: " + attr);
					}

					@Override
					public JsonNode inAnnotation(KAnnotation type, KObject input)
					{
						throw new JsonConvertException("Unsupported attribute: " + attr);
					}

					@Override
					public JsonNode inArray(KClass type, KObject input)
					{
						// renderArray is called directly, so an empty attribute collection gives
						// [] here, while toArrayNode would give null.
						return renderArray(input, serializeSubEntityRelation);
					}

					@Override
					public JsonNode inSet(KClass type, KObject input)
					{
						return renderArray(input, serializeSubEntityRelation);
					}

					@Override
					public JsonNode inBoolean(BooleanType type, KObject input)
					{
						// Scalar kinds go back through toJson with relations off, which unwraps
						// the value through value2Json.
						return toJson(input, false);
					}

					@Override
					public JsonNode inBytes(BytesType type, KObject input)
					{
						return toJson(input, false);
					}

					@Override
					public JsonNode inEnum(KEnum type, KObject input)
					{
						// Enums are written by constant name.
						return FACTORY.textNode(input.name());
					}

					@Override
					public JsonNode inDateTime(DateTimeType type, KObject input)
					{
						return toJson(input, false);
					}

					@Override
					public JsonNode inFixnum(FixnumType type, KObject input)
					{
						return toJson(input, false);
					}

					@Override
					public JsonNode inFloat(FloatType type, KObject input)
					{
						return toJson(input, false);
					}

					@Override
					public JsonNode inInt(IntType type, KObject input)
					{
						return toJson(input, false);
					}

					@Override
					public JsonNode inMap(KClass type, KObject input)
					{
						return renderMap(input, serializeSubEntityRelation);
					}

					@Override
					public JsonNode inNull(Null type, KObject input)
					{
						return FACTORY.nullNode();
					}

					@Override
					public JsonNode inString(StringType type, KObject input)
					{
						return toJson(input, false);
					}

					@Override
					public JsonNode inUuid(UuidType type, KObject input)
					{
						return toJson(input, false);
					}
				}, v);
			}

			// Compact mode drops null fields; non-compact mode keeps the key with a JSON null.
			if (compact && (value == null || value.isNull())) { // 紧凑模式下，字段值为null
				continue;
			}

			json.set(attrName, value);
		}

		return json;
	}

	// 渲染数组
	private final ArrayNode renderArray(KObject obj, boolean serializeEntityRelation)
			throws JsonConvertException
	{
		ArrayNode array = FACTORY.arrayNode();
		// An empty collection gives [].
		if (obj.isEmpty()) {
			return array;
		}

		// The branch is chosen by the declared element type, not by each element's runtime type.
		KClass component = obj.getType().getComponentType().get();
		if (component.isValue()) {
			for (KObject o : obj) {
				// Each value element is unwrapped with getObject; a null inner object gives a JSON
				// null.
				array.add(value2Json(o.getObject()));
			}
			return array;
		}

		// Nested collections and maps reuse the caller's relation flag unchanged; null elements
		// become JSON nulls.
		if (component.isCollection()) {
			for (KObject o : obj) {
				if (!o.isNull()) {
					ArrayNode value = renderArray(o, serializeEntityRelation);
					array.add(value);
				} else {
					array.addNull();
				}
			}
			return array;
		}

		if (component.isMap()) {
			for (KObject o : obj) {
				if (!o.isNull()) {
					ObjectNode value = renderMap(o, serializeEntityRelation);
					array.add(value);
				} else {
					array.addNull();
				}
			}
			return array;
		}

		if (component.isEnum()) {
			for (KObject o : obj) {
				if (!o.isNull()) {
					array.add(o.name());
				} else {
					array.addNull();
				}
			}
			return array;
		}

		// Any other element kind, such as abstract or annotation types, is rejected.
		throw new JsonConvertException("Unsupported array element type: " + component.getName());
	}

	// 渲染数组
	private final ArrayNode renderArray(List<?> list, boolean serializeEntityRelation)
			throws JsonConvertException
	{
		ArrayNode array = FACTORY.arrayNode();
		for (Object o : list) {
			// Each element goes through toJson, so a String element is parsed by
			// JSONObjectUtils.toJson, and a nested empty List or array gives null.
			array.add(toJson(o, serializeEntityRelation));
		}

		return array;
	}

}
