/*
 * Static helpers for the bill runtime, in four groups. The first maps a system property to a cache
 * position. The second pulls the servlet request, response, session and context from the
 * attributes Spring binds to the current thread, so it must run inside a web request. The third
 * reloads reference-typed values of KObject business data from Hibernate by id. It routes each
 * single value through replaceRelateObject and keeps the old value whenever no row is found. The
 * fourth compares sub-table rows field by field, dispatching per attribute type to reference,
 * array or scalar comparison.
 */
package com.evdelin.bap.biztrait;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.xlib.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 集成单据环境通用工具类。
 * 
 *
 */
public class BiztraitUtil {
	
	/**
	 * 多单据工作区缓存数据位置。
	 * 
	 *
	 */
	public static enum BapBillCacheDataPosition{
		
		/**
		 * Default position: returned when the property matches redis and also as the fallback for
		 * an unset or unrecognised value.
		 */
		redis,
		
		/**
		 * Chosen when the property equals httpSession, ignoring case.
		 */
		httpSession,
		
		/**
		 * 保存到临时Session缓存。
		 */
		tempSession;
		
		/**
		 * 获取系统属性: bap.bill.cache.data.position的属性值，未设置或无法识别时为redis。
		 * 
		 * @return 枚举值。
		 */
		public static BapBillCacheDataPosition getSystemPropertyValue(){
			
			// The property is read on every call and not cached, so a change to it affects later
			// calls.
			String position = System.getProperty(BiztraitConstants.BAP_BILL_CACHE_DATA_POSITION);
			
			// equalsIgnoreCase(null) is false, so an unset property falls through all three tests
			// to redis; a value of HTTPSESSION selects httpSession.
			if(redis.name().equalsIgnoreCase(position)){
				return redis;
			}else if(httpSession.name().equalsIgnoreCase(position)){
				return httpSession;
			}else if(tempSession.name().equalsIgnoreCase(position)){
				return tempSession;
			}
			return redis;
		}
		
	}

	/**
	 * 获取网页Session对象。
	 * 
	 * @return
	 */
	public static HttpSession getHttpSession() {
		// getSession(true) creates a session when the request has none, so this never returns a
		// null session for a live request.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes())
				.getRequest();
		HttpSession session = request.getSession(true);
		return session;
	}

	/**
	 *	获取网页Request对象。
	 * 
	 * @return
	 */
	public static HttpServletRequest getHttpRequest(){
		return ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
	}
	
	/**
	 *	获取网页Response对象。
	 * 
	 * @return
	 */
	public static HttpServletResponse getHttpResponse(){
		return ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getResponse();
	}
	
	/**
	 *	获取网页Servlet上下文对象。
	 * 
	 * @return
	 */
	public static ServletContext getHttpContext(){
		return ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest().getServletContext();
	}
	
	/**
	 *	获取网页真实上下文路径。
	 * 
	 * @return
	 */
	public static String getRealContextPath(){
		// getRealPath may return null when the container does not expose the web application as a
		// file-system directory.
		ServletContext context = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest().getServletContext();
		return context.getRealPath("/");
	}
	
	/**
	 * 按照日期格式读取当前日期。
	 * 
	 * @param format
	 *            日期输出格式：年月日分别用 y M d 表示。
	 * @return 格式化日期。
	 */
	public static String getCurrentDateByFormat(String format) {
		// A new SimpleDateFormat is built per call because that class is not thread-safe and these
		// helpers are static.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date());
	}
	
	/**
	 * 将参照类型属性值，重新到数据库中去读取并替换，子表数据递归处理。
	 * 
	 * @param klazz
	 *            数据模型类。
	 * @param bizData
	 *            业务数据。
	 */
	@SuppressWarnings("unchecked")
	public static void bizDataReplaceRelateObjects(KClass klazz,  KObject bizData){
		// The template and the sub-table annotation are looked up on every call, including each
		// recursive call made for sub-table rows.
		HibernateOperations template = Amino.getApplicationContext()
				.getBean(HibernateOperations.class);
		KAnnotation subTableAnnotation = (KAnnotation) Amino
				.getApplicationMetadataContext().getBean(
						BiztraitConstants.BIZTRAIT_SUBTABLEANNOTATION);
		// There are three cases: a single reference (map type), an array of references not marked
		// as a sub-table, and a sub-table array, which is walked recursively.
		for(Attribute attr : klazz.getAttributes()){
			if(attr.getType().isMap()){
				//如果属性是参照类型，解决本次业务数据更新插入数据库，其参照的对象尚未持久化的对象
				if(bizData.get(attr.getName()) == null || bizData.get(attr.getName()).isNull()){
					continue;
				}
				KObject dataObject = bizData.get(attr.getName());
				//获取参照对象
				KObject resultObject = replaceRelateObject(attr.getType(), dataObject, template);
				if(resultObject != null){
					//证明对象存在于数据库中，所以替换新对象，否则业务数据为旧对象
					bizData.set(attr.getName(), resultObject);
				}else{
					bizData.set(attr.getName(), dataObject);
				}
				
			}else if(attr.getType().isArray() && !attr.isAnnotationPresent(subTableAnnotation)){
				//如果是判断是否是ArrayObject，进行循环判断参照属性是否持久化
				//类似多选的情况
				KClass attrClass = attr.getType().getComponentType().get();
				// Arrays of plain values, such as a multi-select of strings, are skipped because
				// only map components carry an id to reload.
				if(!attrClass.isMap() || bizData.get(attr.getName()) == null || bizData.get(attr.getName()).isNull()){
					continue;
				}
				KObject dataObjectArray = bizData.get(attr.getName());
				List<KObject> replaceObjects = new ArrayList<KObject>();
				for(KObject dataObject : dataObjectArray){
					KObject resultObject = replaceRelateObject(attrClass, dataObject, template);
					if(resultObject == null){
						resultObject = dataObject;
					}
					replaceObjects.add(resultObject);
				}
				// The replaced elements are written back into the same array object, in their
				// original order, rather than setting a new array on bizData.
				dataObjectArray.clear();
				dataObjectArray.addAll(replaceObjects);
			}else if(attr.getType().isArray()	&& attr.isAnnotationPresent(subTableAnnotation)){
				//找到子表，往下分支寻找
				KClass subTableBizDataClass = getExtendableBean(attr.getType().getComponentType().get());
				if(bizData.get(attr.getName()) == null || bizData.get(attr.getName()).isNull()){
					continue;
				}
				KObject subDataArray = bizData.get(attr.getName());
				for(KObject subData : subDataArray){
					// The recursion goes one level deeper for each nested sub-table.
					bizDataReplaceRelateObjects(subTableBizDataClass, subData);
				}
			}
		}
	}
	
	/**
	 * 将参照类型属性值重新到数据库中读取并替换，子表数据不处理。
	 * 
	 * @param klazz
	 *            数据模型类。
	 * @param bizData
	 *            业务数据。
	 */
	@SuppressWarnings("unchecked")
	public static void replaceAllRelateObjectInAnBizData(KClass klazz,  KObject bizData){
		// Same as bizDataReplaceRelateObjects, except that the sub-table branch is empty, so the
		// rows of nested tables keep their original references.
		HibernateOperations template = Amino.getApplicationContext()
				.getBean(HibernateOperations.class);
		KAnnotation subTableAnnotation = (KAnnotation) Amino.getApplicationMetadataContext().getBean(BiztraitConstants.BIZTRAIT_SUBTABLEANNOTATION);
		for(Attribute attr : klazz.getAttributes()){
			if(attr.getType().isMap()){
				if(bizData.get(attr.getName()) == null || bizData.get(attr.getName()).isNull()) continue;
				KObject dataObject = bizData.get(attr.getName());
				KObject resultObject = replaceRelateObject(attr.getType(), dataObject, template);
				if(resultObject != null){
					bizData.set(attr.getName(), resultObject);
				}else{
					bizData.set(attr.getName(), dataObject);
				}
				
			}else if(attr.getType().isArray() && !attr.isAnnotationPresent(subTableAnnotation)){
				KClass attrClass = attr.getType().getComponentType().get();
				if(!attrClass.isMap() || bizData.get(attr.getName()) == null || bizData.get(attr.getName()).isNull()){
					continue;
				}
				KObject dataObjectArray = bizData.get(attr.getName());
				List<KObject> replaceObjects = new ArrayList<KObject>();
				for(KObject dataObject : dataObjectArray){
					KObject resultObject = replaceRelateObject(attrClass, dataObject, template);
					if(resultObject == null){
						resultObject = dataObject;
					}
					replaceObjects.add(resultObject);
				}
				dataObjectArray.clear();
				dataObjectArray.addAll(replaceObjects);
			}else if(attr.getType().isArray()	&& attr.isAnnotationPresent(subTableAnnotation)){
				//子表不处理
			}
		}
	}
	
	
	/**
	 * The id comes from the id field when the value is a map, otherwise from the value itself as a
	 * bare id string. A result of null tells the caller to keep the original value. For example,
	 * an id of "null" or "" gives null, and so does a well-formed UUID with no stored row.
	 */
	private static KObject replaceRelateObject(KClass kclass,  KObject dataObject, HibernateOperations template){
		if(dataObject == null) return null;
		String id;
		if(dataObject.getType().isMap()){
			id = dataObject.getString(BiztraitConstants.COLUMN_ID);
		}else{
			id = dataObject.getString();
		}
		if(id == null || id.equals("") || id.equalsIgnoreCase("null")){
			return null;
		}
		UUID uuid;
		try {
			// A conversion failure is printed and swallowed, so a malformed id behaves the same as
			// a missing one.
			uuid = Convert.toUUID(id);
		} catch (ValueConvertException e) {
			e.printStackTrace();
			return null;
		}
		// The entity name passed to Hibernate is the KClass name, and the lookup is by UUID
		// primary key.
		return (KObject)template.get(kclass.getName(), uuid);
	}
	
	/**
	 * 将单个属性的参照值重新到数据库中读取，读取不到时返回原值；子表属性直接返回原值。
	 * @param type
	 * @param attribute
	 * @param attriValue
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static KObject replaceOneAttrubuteRelateObject(KClass type, Attribute attribute, KObject attriValue) {
		HibernateOperations template = Amino.getApplicationContext()
				.getBean(HibernateOperations.class);
		KAnnotation subTableAnnotation = (KAnnotation) Amino
				.getApplicationMetadataContext().getBean(
						BiztraitConstants.BIZTRAIT_SUBTABLEANNOTATION);

		// For a map attribute, a null attriValue reaches replaceRelateObject, which returns null, so
		// null is returned.
		if (attribute.getType().isMap()) {
			KObject dataObject = attriValue;
			// 获取参照对象
			KObject resultObject = replaceRelateObject(attribute.getType(),
					dataObject, template);
			if (resultObject != null) {
				// 证明对象存在于数据库中，所以替换新对象，否则业务数据为旧对象
				return resultObject;
			} else {
				return dataObject;
			}
		} else if (attribute.getType().isArray()
				&& !attribute.isAnnotationPresent(subTableAnnotation)) {
			// 如果是判断是否是ArrayObject，进行循环判断参照属性是否持久化
			// 类似多选的情况
			KClass attrClass = attribute.getType().getComponentType().get();
			// For arrays of non-map values, the array is returned unchanged.
			if (!attrClass.isMap()) {
				return attriValue;
			}
			KObject dataObjectArray = attriValue;
			List<KObject> replaceObjects = new ArrayList<KObject>();
			for (KObject dataObject : dataObjectArray) {
				KObject resultObject = replaceRelateObject(attrClass,
						dataObject, template);
				if (resultObject == null) {
					resultObject = dataObject;
				}
				replaceObjects.add(resultObject);
			}
			// The caller's array is modified in place, and that same instance is returned.
			dataObjectArray.clear();
			dataObjectArray.addAll(replaceObjects);
			return dataObjectArray;
		} else if (attribute.getType().isArray()
				&& attribute.isAnnotationPresent(subTableAnnotation)) {
		} 
		// Scalar attributes and sub-table arrays reach this line and get their input back
		// unchanged.
		return attriValue;
		}
		
	/**
	* 子表行数据是否相同
	* @param obj1
	* @param obj2
	* @return 相同时返回TRUE，不同时返回FALSE
	*/
	public static boolean equalsSubBizObject(KObject obj1, KObject obj2) {

		// isNull treats a Java null and a KObject holding a null value alike, so two empty values
		// count as equal.
		if (obj1 == obj2 || (isNull(obj1) && isNull(obj2))) {
			return true;
		}

		if (isNull(obj1) || isNull(obj2)) {
			return false;
		}

		KClass type = obj1.getType();

		// Rows of different KClass types never match, even when their attribute values agree.
		if (!type.equals(obj2.getType()))
			return false;

		List<Attribute> list = type.getAttributes();
		for (int i = 0; i < list.size(); i++) {
			Attribute attr = list.get(i);
			String key = attr.getName();

			// The master foreign key is ignored, so two rows that differ only in their parent bill
			// compare as equal.
			if (BiztraitConstants.COLUMN_SUB_MASTER.equals(key)) {
				continue;
			}

			KObject value1 = obj1.get(key);
			KObject value2 = obj2.get(key);
			KClass attrType = attr.getType();

			// The comparison is chosen from the declared attribute type, not from the runtime type
			// of the values.
			if (attrType.isMap()) {
				// 参照
				if (!equalsRefMap(value1, value2)) {
					return false;
				}
			} else if (attrType.isArray()) { // 多选参照或值
				if (!equalsRefOrValueArray(value1, value2)) {
					return false;
				}
			} else { // 单值
				if (!equalsValue(value1, value2)) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean isNull(KObject obj) {
		return obj == null || obj.isNull();
	}

	/**
	* 参照相同，即id相同
	* @param obj1
	* @param obj2
	* @return
	*/
	private static boolean equalsRefMap(KObject obj1, KObject obj2) {
		if (obj1 == obj2 || (isNull(obj1) && isNull(obj2))) {
			return true;
		}

		if (isNull(obj1) || isNull(obj2)) {
			return false;
		}

		// References are equal when their id UUIDs are equal; every other field of the referenced
		// objects is ignored.
		UUID value1 = obj1.getUuid("id");
		UUID value2 = obj2.getUuid("id");

		// This identity check also covers the case where both ids are null.
		if (value1 == value2) {
			return true;
		}

		if (value1 == null || obj2 == null) {
			return false;
		}

		// If only value2 is null, UUID.equals returns false here.
		return value1.equals(value2);

		}

		private static boolean equalsRefOrValueArray(KObject obj1, KObject obj2) {

		if (obj1 == obj2 || (isNull(obj1) && isNull(obj2)))
			return true;

		if (isNull(obj1) || isNull(obj2))
			return false;

		// Elements are compared by position, so [a, b] against [b, a] is unequal, as are arrays of
		// different lengths.
		if (obj1.size() != obj2.size())
			return false;

		for (int i = 0; i < obj1.size(); i++) {
			KObject value1 = obj1.get(i);
			KObject value2 = obj2.get(i);
			// The kind of comparison for each element is taken from the element in obj1.
			KClass attrType = value1.getType();
			if (attrType.isMap()) {// ref
				if (!equalsRefMap(value1, value2)) {
					return false;
				}
			} else { // value
				if (!equalsValue(value1, value2)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	* equalsValue
	* @param obj1
	* @param obj2
	* @return
	*/
	private static boolean equalsValue(KObject obj1, KObject obj2) {
		if (obj1 == obj2 || (isNull(obj1) && isNull(obj2)))
			return true;

		if (isNull(obj1) || isNull(obj2))
			return false;

		KClass type = obj1.getType();
		if (!type.equals(obj2.getType()))
			return false;

		// Only scalar values are compared here; an array or map value, even an identical one,
		// yields false.
		if (type.isArray() || type.isMap()) {
			return false;
		}

		return obj1.equals(obj2);
	}
	
	/**
	 * 根据单据KClass，获取其可扩展类。
	 * 
	 * @param kclass
	 *            根据main类，获取其可扩展类。
	 * @return 可扩展类。
	 */
	public static KClass getExtendableBean(KClass kclass) {
		// A null class gives null instead of asking the metadata context.
		if (kclass == null) {
			return null;
		}
		KClass extendableKClass = Amino
				.getApplicationMetadataContext().getExtendableBean(kclass.getName(), KClass.class);
		return extendableKClass;
	}
	
	/**
	 * 根据，主表中子表属性名，获取对应子表的可扩展类。
	 * 
	 * @param kclass
	 *            主表类。
	 * @param mainAttriName
	 *            主表中子表属性名。
	 * @return 子表的可扩展类。
	 */
	public static KClass getSubExtendableBean(KClass kclass, String mainAttriName) {
		// A null class or empty attribute name gives null. Otherwise the named attribute is looked
		// up on the extendable main class, and the component type of that array attribute is
		// returned.
		if (kclass != null
				&& !StringUtil.isEmpty(mainAttriName)) {
			KClass extendableKClass = Amino
					.getApplicationMetadataContext().getExtendableBean(kclass.getName(), KClass.class);
			KClass subExtendableKClass = extendableKClass
					.getAttribute(mainAttriName).getType().getComponentType().get();
			return subExtendableKClass;
		}else{
			return null;
		}

	}
}
