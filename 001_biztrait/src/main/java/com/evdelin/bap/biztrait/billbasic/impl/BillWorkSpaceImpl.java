/*
 * Keeps a bill's working data in an in-memory map and can write it to, read it back from, or
 * delete it in an outside store (Redis, the current HTTP session, or a JVM-wide map) between
 * requests. Callers set entries with put, then call serialize to save six fixed entries, each
 * under a key formed from the workspace id. A later workspace built with the same id calls
 * deSerialize to refill its map, and deleteSerializeData removes the stored copy. The store is
 * looked up again on every call, and when isCache is false all three operations do nothing.
 */
package com.evdelin.bap.biztrait.billbasic.impl;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.biztrait.BiztraitUtil.BapBillCacheDataPosition;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpace;
import com.evdelin.bap.biztrait.billbasic.changeInfo.GlobalChangeInfo;
import com.evdelin.bap.biztrait.billbasic.web.BizObjectSerializer;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.json.JSONObjectUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpSession;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Only the bill definition name and the map entries "bizDataObject", "globalChangeInfo",
 * "billState", "currentMainAttriName" and "currentItemId" are saved; any other key put into the
 * map stays in memory only.
 */
public class BillWorkSpaceImpl implements BillWorkSpace {
	private static final long serialVersionUID = 4524728244350542832L;

	/**
	 * Set by the first two constructors; the id-only constructor leaves it null until deSerialize
	 * reads it from the store.
	 */
	private String billDefineName;
	
	@Override
	public UUID getId() {
		return id;
	}

	/**
	 * Each new workspace gets a fresh random id, so its stored keys never overlap with another
	 * workspace's; caching is on.
	 */
	public BillWorkSpaceImpl(String billDefineName) {
		this.id = UUID.randomUUID();
		this.billDefineName = billDefineName;
		this.isCache = true;
	}
	
	/**
	 * Passing false for isCache keeps everything in memory and turns serialize, deSerialize and
	 * deleteSerializeData into no-ops.
	 */
	public BillWorkSpaceImpl(String billDefineName,boolean isCache) {
		this.id = UUID.randomUUID();
		this.billDefineName = billDefineName;
		this.isCache = isCache;
	}
	
	/**
	 * Rebuilds a workspace from an id saved earlier; the name and map stay empty until deSerialize
	 * is called, which finds the data because getKey uses this same id.
	 */
	public BillWorkSpaceImpl(UUID runtimeId) {
		this.id = runtimeId;
		this.isCache = true;
	}

	/**
	 * Prefix for every stored key; see getKey.
	 */
	private UUID id;
	/**
	 * Plain HashMap, so a workspace should be used by one thread at a time; the serialize helpers
	 * cast its entries to fixed types, so putting a value of another type under one of the six
	 * keys fails with ClassCastException on serialize.
	 */
	private Map<String, Object> billExecuteDatas = new HashMap<String, Object>();

	@Override
	public Object get(String key) {
		return billExecuteDatas.get(key);
	}

	@Override
	public void put(String key, Object value) {
		billExecuteDatas.put(key, value);
	}

	@Override
	public void remove(String key) {
		billExecuteDatas.remove(key);
	}

	@Override
	public String getBillDefineName() {
		return this.billDefineName;
	}

	@Override
	public void destroy() {
		// nothing
	}

	/**
	 * Fixed at construction; every public and private storage method checks it first.
	 */
	private boolean isCache;

	@Override
	public boolean isCache() {
		return isCache;
	}

	/**
	 * 序列化 
	 */
	@Override
	public void serialize() {
		// Each helper writes one value under its own key, so the order of the six calls does not
		// matter to the stored result.
		if(!isCache) return;
		
		serializeBillDefineName(); // 单据定义名
		serializeBizDataObject(); // 业务数据
		serializeGlobalChangeInfo(); // 全局改变信息
		serializeBillState(); // 单据状态
		serializeCurrentMainAttriName(); // 当前处理的主属性名
		serializeCurrentItemId(); // 当前处理的子表行Id

		return;
	}

	/**
	 * 反序列化
	 */
	@Override
	public void deSerialize() {
		if(!isCache) return;
		
		// In Redis mode a missing key leaves the map entry as it is; in either session mode a
		// missing attribute overwrites the entry with null.
		deSerializeBillDefineName(); // 单据定义名
		deSerializeBizDataObject(); // 业务数据
		deSerializeGlobalChangeInfo(); // 全局改变信息
		deSerializeBillState(); // 单据状态
		deSerializeCurrentMainAttriName(); // 当前处理的主属性名
		deSerializeCurrentItemId(); // 当前处理的子表行Id

		return;
	}

	/**
	 * 删除序列化数据
	 */
	@Override
	public void deleteSerializeData() {
		if(!isCache) return;
		
		// Removes all six keys, so a later deSerialize with the same id finds nothing in Redis and
		// reads nulls from a session.
		deleteSerializeDatabillDefineName();
		deleteSerializeDataBizDataObject();
		deleteSerializeGlobalChangeInfo();
		deleteSerializeDataBillState();
		deleteSerializeDataCurrentMainAttriName();
		deleteSerializeDataCurrentItemId();
	}

	// 序列化单据定义名称
	private void serializeBillDefineName() {
		if(!isCache) return;
		
		// The position setting is compared against the three modes in turn; if it matches none of
		// them, the value is not stored anywhere.
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			String value = billDefineName;
			if (value != null) {
				getRedisTemplate().boundValueOps(getKey("billDefineName")).set(value);
				// The value and its 48-hour expiry are sent as two Redis calls, so each serialize
				// restarts the timer and data not saved again within 48 hours is dropped by Redis.
				getRedisTemplate().boundValueOps(getKey("billDefineName")).expire(BAP_BILL_CACHE_DATA_REDIS_EXPIRE_VALUE,
						BAP_BILL_CACHE_DATA_REDIS_EXPIRE_TIMEUNIT);
			}
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			// In session modes the object itself is stored, not a string; a null name is passed on
			// as well, which for a servlet session has the same effect as removing the attribute.
			getHttpSession().setAttribute(getKey("billDefineName"), billDefineName);
		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getTempSession().setAttribute(getKey("billDefineName"), billDefineName);
		} 
	}

	// 反序列化单据定义名称
	private void deSerializeBillDefineName() {
		if(!isCache) return;
		
		// Only Redis mode keeps the current name when nothing is stored; the session branches
		// below assign whatever they read, null included.
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			// 文档字符串
			String value = getRedisTemplate().boundValueOps(getKey("billDefineName")).get();
			if (value != null) {
				billDefineName = value;
			}
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			billDefineName = (String) getHttpSession().getAttribute(getKey("billDefineName"));
		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			billDefineName = (String) getTempSession().getAttribute(getKey("billDefineName"));
		} 
	}

	//删除 序列化单据定义名称
	private void deleteSerializeDatabillDefineName() {
		if(!isCache) return;
		
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getRedisTemplate().delete(getKey("billDefineName"));
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getHttpSession().removeAttribute(getKey("billDefineName"));
		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getTempSession().removeAttribute(getKey("billDefineName"));
		} 
	}

	// 序列化 业务数据
	private void serializeBizDataObject() {
		if(!isCache) return;
		
		// Read before the mode check because every branch needs it; in Redis mode a null value
		// means nothing is written and any earlier stored copy stays.
		KObject bizData = (KObject) billExecuteDatas.get("bizDataObject");
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			// 对象转换成为文档字符串形式
			if (bizData != null) {
				// Redis holds only strings, so the object is turned into its JSON text here and
				// parsed back by JSONObjectUtils.toObject in deSerializeBizDataObject.
				BizObjectSerializer serializer = new BizObjectSerializer(bizData);
				String value = serializer.serialize().toString();
				getRedisTemplate().boundValueOps(getKey("bizDataObject")).set(value);
				getRedisTemplate().boundValueOps(getKey("bizDataObject")).expire(BAP_BILL_CACHE_DATA_REDIS_EXPIRE_VALUE,
						BAP_BILL_CACHE_DATA_REDIS_EXPIRE_TIMEUNIT);
			}
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			// The session keeps a reference to the same object, so later changes to it through the
			// workspace map are seen in the session without calling serialize again.
			getHttpSession().setAttribute(getKey("bizDataObject"), bizData);

		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getTempSession().setAttribute(getKey("bizDataObject"), bizData);
		} 
	}

	// 反序列化 业务数据
	private void deSerializeBizDataObject() {
		if(!isCache) return;
		
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			// 文档字符串
			String value = getRedisTemplate().boundValueOps(getKey("bizDataObject")).get();
			// 文档字符串的，转换成为对象
			if (value != null && !"".equals(value)) {
				// The empty-string check before this line skips blank values; the parsed result is
				// cast to KObject, so the stored text must describe a KObject.
				KObject bizData = (KObject) JSONObjectUtils.toObject(value);
				billExecuteDatas.put("bizDataObject", bizData);
			}
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			KObject bizData = (KObject) getHttpSession().getAttribute(getKey("bizDataObject"));
			billExecuteDatas.put("bizDataObject", bizData);

		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			KObject bizData = (KObject) getTempSession().getAttribute(getKey("bizDataObject"));
			billExecuteDatas.put("bizDataObject", bizData);

		} 
	}
	

	// 删除 序列化 业务数据
	private void deleteSerializeDataBizDataObject() {
		if(!isCache) return;
		
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getRedisTemplate().delete(getKey("bizDataObject"));
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getHttpSession().removeAttribute(getKey("bizDataObject"));

		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getTempSession().removeAttribute(getKey("bizDataObject"));

		} 
	}
	


	// 序列化 全局改变信息
	private void serializeGlobalChangeInfo() {
		if(!isCache) return;
		
		// Same pattern as the business data: JSON text in Redis, the object itself in either
		// session.
		GlobalChangeInfo globalChangeInfo = (GlobalChangeInfo) billExecuteDatas.get("globalChangeInfo");
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			// 对象转换成为文档字符串形式
			if (globalChangeInfo != null) {
				// toJson here and new GlobalChangeInfo() followed by fromJson in
				// deSerializeGlobalChangeInfo must use the same format for the round trip to work.
				String value = globalChangeInfo.toJson().toString();
				getRedisTemplate().boundValueOps(getKey("globalChangeInfo")).set(value);
				getRedisTemplate().boundValueOps(getKey("globalChangeInfo")).expire(BAP_BILL_CACHE_DATA_REDIS_EXPIRE_VALUE,
						BAP_BILL_CACHE_DATA_REDIS_EXPIRE_TIMEUNIT);
			}
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getHttpSession().setAttribute(getKey("globalChangeInfo"), globalChangeInfo);
		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getTempSession().setAttribute(getKey("globalChangeInfo"), globalChangeInfo);
		} 
	}

	// 反序列化 全局改变信息
	private void deSerializeGlobalChangeInfo() {
		if(!isCache) return;
		
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			// 文档字符串
			String value = getRedisTemplate().boundValueOps(getKey("globalChangeInfo")).get();
			// 文档字符串的，转换成为对象
			if (value != null && !"".equals(value)) {
				// A fresh instance is filled from the JSON text, so the map receives a new object
				// rather than the one that was saved.
				GlobalChangeInfo globalChangeInfo = new GlobalChangeInfo();
				globalChangeInfo.fromJson(value);
				billExecuteDatas.put("globalChangeInfo", globalChangeInfo);
			}
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			GlobalChangeInfo globalChangeInfo = (GlobalChangeInfo) getHttpSession()
					.getAttribute(getKey("globalChangeInfo"));
			billExecuteDatas.put("globalChangeInfo", globalChangeInfo);
		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			GlobalChangeInfo globalChangeInfo = (GlobalChangeInfo) getTempSession()
					.getAttribute(getKey("globalChangeInfo"));
			billExecuteDatas.put("globalChangeInfo", globalChangeInfo);
		} 
	}

	// 删除 序列化 全局改变信息
	private void deleteSerializeGlobalChangeInfo() {
		if(!isCache) return;
		
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getRedisTemplate().delete(getKey("globalChangeInfo"));
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getHttpSession().removeAttribute(getKey("globalChangeInfo"));
		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getTempSession().removeAttribute(getKey("globalChangeInfo"));
		} 
	}

	
	//序列化 单据状态
	private void serializeBillState() {
		if(!isCache) return;
		
		// Stored by its constant name, so renaming a BillState constant makes values already in
		// Redis unreadable.
		BillState value = (BillState) billExecuteDatas.get("billState");
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			// 对象转换成为文档字符串形式
			if (value != null) {
				getRedisTemplate().boundValueOps(getKey("billState")).set(value.name());
				getRedisTemplate().boundValueOps(getKey("billState")).expire(BAP_BILL_CACHE_DATA_REDIS_EXPIRE_VALUE,
						BAP_BILL_CACHE_DATA_REDIS_EXPIRE_TIMEUNIT);
			}
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getHttpSession().setAttribute(getKey("billState"), value);
		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getTempSession().setAttribute(getKey("billState"), value);
		} 
	}

	
	//反序列化 单据状态
	private void deSerializeBillState() {
		if(!isCache) return;
		
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			// 文档字符串
			String value = getRedisTemplate().boundValueOps(getKey("billState")).get();
			// 文档字符串的，转换成为对象
			if (value != null) {
				// Enum valueOf throws IllegalArgumentException if the stored text is not the name
				// of a current constant.
				billExecuteDatas.put("billState", BillState.valueOf(value));
			}
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			BillState value = (BillState) getHttpSession().getAttribute(getKey("billState"));
			billExecuteDatas.put("billState", value);
		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			BillState value = (BillState) getTempSession().getAttribute(getKey("billState"));
			billExecuteDatas.put("billState", value);
		} 
	}

	
	//删除 序列化 单据状态
	private void deleteSerializeDataBillState() {
		if(!isCache) return;
		
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getRedisTemplate().delete(getKey("billState"));
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getHttpSession().removeAttribute(getKey("billState"));
		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getTempSession().removeAttribute(getKey("billState"));
		} 
	}

	
	//序列化 当前处理的主属性名
	private void serializeCurrentMainAttriName() {
		if(!isCache) return;
		
		// Stored as is in every mode, with no conversion needed.
		String value = (String) this.billExecuteDatas.get("currentMainAttriName");
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			if (value != null) {
				getRedisTemplate().boundValueOps(getKey("currentMainAttriName")).set(value);
				getRedisTemplate().boundValueOps(getKey("currentMainAttriName")).expire(BAP_BILL_CACHE_DATA_REDIS_EXPIRE_VALUE,
						BAP_BILL_CACHE_DATA_REDIS_EXPIRE_TIMEUNIT);
			}
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getHttpSession().setAttribute(getKey("currentMainAttriName"), value);
		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getTempSession().setAttribute(getKey("currentMainAttriName"), value);
		} 
	}
	
	//序列化 当前处理的子表行Id
	private void serializeCurrentItemId() {
		if(!isCache) return;
		
		// Stored as its text form in Redis and turned back with UUID.fromString on read.
		UUID value = (UUID) this.billExecuteDatas.get("currentItemId");
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			// 对象转换成为文档字符串形式
			if (value != null) {
				getRedisTemplate().boundValueOps(getKey("currentItemId")).set(value.toString());
				getRedisTemplate().boundValueOps(getKey("currentItemId")).expire(BAP_BILL_CACHE_DATA_REDIS_EXPIRE_VALUE,
						BAP_BILL_CACHE_DATA_REDIS_EXPIRE_TIMEUNIT);
			} else {
				// Unlike the other Redis branches, a null item id deletes the stored key, so a
				// later deSerialize leaves the map's current entry alone instead of restoring an
				// old row id.
				getRedisTemplate().delete(getKey("currentItemId"));
			}
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getHttpSession().setAttribute(getKey("currentItemId"), value);
		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getTempSession().setAttribute(getKey("currentItemId"), value);
		} 
	}
	
	//反序列化 当前处理的主属性名
	private void deSerializeCurrentMainAttriName() {
		if(!isCache) return;
		
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			// 文档字符串
			String value = getRedisTemplate().boundValueOps(getKey("currentMainAttriName")).get();
			if (value != null) {
				this.billExecuteDatas.put("currentMainAttriName", value);
			}
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			String value = (String) getHttpSession().getAttribute(getKey("currentMainAttriName"));
			this.billExecuteDatas.put("currentMainAttriName", value);
		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			String value = (String) getTempSession().getAttribute(getKey("currentMainAttriName"));
			this.billExecuteDatas.put("currentMainAttriName", value);
		} 
	}
	
	//反序列化 当前处理的子表行Id
	private void deSerializeCurrentItemId() {
		if(!isCache) return;
		
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			// 文档字符串
			String value = getRedisTemplate().boundValueOps(getKey("currentItemId")).get();
			// 文档字符串的，转换成为对象
			if (value != null) {
				// UUID.fromString throws IllegalArgumentException if the stored text is not a
				// valid UUID.
				this.billExecuteDatas.put("currentItemId", UUID.fromString(value));
			}
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			UUID value = (UUID) getHttpSession().getAttribute(getKey("currentItemId"));
			this.billExecuteDatas.put("currentItemId", value);
		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			UUID value = (UUID) getTempSession().getAttribute(getKey("currentItemId"));
			this.billExecuteDatas.put("currentItemId", value);
		} 
	}
	
	//删除 序列化 当前处理的主属性名
	private void deleteSerializeDataCurrentMainAttriName() {
		if(!isCache) return;
		
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getRedisTemplate().delete(getKey("currentMainAttriName"));
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getHttpSession().removeAttribute(getKey("currentMainAttriName"));
		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getTempSession().removeAttribute(getKey("currentMainAttriName"));
		} 
	}
	
	//删除 序列化 当前处理的子表行Id
	private void deleteSerializeDataCurrentItemId() {
		if(!isCache) return;
		
		if (BapBillCacheDataPosition.redis.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getRedisTemplate().delete(getKey("currentItemId"));
		} else if (BapBillCacheDataPosition.httpSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getHttpSession().removeAttribute(getKey("currentItemId"));
		} else if (BapBillCacheDataPosition.tempSession.equals(BapBillCacheDataPosition.getSystemPropertyValue())) {
			getTempSession().removeAttribute(getKey("currentItemId"));
		} 
	}

	// 获取键
	private String getKey(String dataName) {
		// Example: for a workspace whose id is X and the data name "billState", the key is
		// "X_billState"; all six names share the same id prefix.
		return new StringBuilder().append(id.toString()).append("_").append(dataName).toString();
	}

	// 获取Redis模板
	@SuppressWarnings("unchecked")
	private RedisTemplate<String, String> getRedisTemplate() {
		// The template is looked up by bean name on each call, so the "bap.biztrait.redisTemplate"
		// bean must be in the context whenever Redis mode is used.
		return (RedisTemplate<String, String>) Amino.getMetadataRuntime().getApplicationContext()
				.getBean("bap.biztrait.redisTemplate");
	}
	

	/**
	 * Redis expiry for every key: 48 with the unit below, that is 48 hours.
	 */
	private static int BAP_BILL_CACHE_DATA_REDIS_EXPIRE_VALUE = 48;
	private static TimeUnit BAP_BILL_CACHE_DATA_REDIS_EXPIRE_TIMEUNIT = TimeUnit.HOURS;

	/**
	 * Uses the request bound to the current thread by Spring, so httpSession mode only works while
	 * a web request is being handled.
	 */
	private static HttpSession getHttpSession() {
		ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder
				.getRequestAttributes();
		// Outside a request there are no request attributes, and null is returned instead of a
		// session.
		if (servletRequestAttributes == null) {
			return null;
		}
		// getSession() with no argument creates a session if the request has none yet.
		HttpSession httpSession = servletRequestAttributes.getRequest().getSession();
		return httpSession;
	}
	

	private static TempSession getTempSession() {
		return TEMPSESSION;
	}
	

	/**
	 * One instance for the whole class, so tempSession mode shares data between all workspaces in
	 * this JVM, and entries stay until they are deleted because nothing expires them.
	 */
	static private TempSession TEMPSESSION = new TempSession();

	static private class TempSession {
		/**
		 * Synchronized because many workspaces, possibly on different request threads, use the one
		 * shared instance at the same time.
		 */
		private Map<String, Object> datas = Collections.synchronizedMap(new HashMap<String, Object>());

		public Object getAttribute(String name) {
			return datas.get(name);
		}

		public void setAttribute(String name, Object value) {
			datas.put(name, value);
		}

		public void removeAttribute(String name) {
			datas.remove(name);
		}
	}
	

}
