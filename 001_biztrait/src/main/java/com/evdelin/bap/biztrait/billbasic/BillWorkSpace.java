/*
 * A serializable key-value store for one bill editing session, identified by a UUID and carrying
 * its bill define name. The DATA_KEY constants are keys for the bill data object and its global
 * and server change info. Further keys hold the bill state, the current attribute and row, the
 * body page count and print paging. In cache mode the store can be written out with serialize,
 * read back with deSerialize and removed with deleteSerializeData. This lets a later request
 * rebuild it from its id.
 */
package com.evdelin.bap.biztrait.billbasic;

import java.io.Serializable;
import java.util.UUID;

/**
 * 单据工作空间接口
 */
public interface BillWorkSpace extends Serializable{
	
	public final static String DATA_KEY_BILLDEFINENAME = "billDefineName";
	public final static String DATA_KEY_BIZDATAOBJECT = "bizDataObject";
	public final static String DATA_KEY_GLOBALCHANGEINFO = "globalChangeInfo";
	public final static String DATA_KEY_SERVERCHANGEINFO = "serverChangeInfo";
	public final static String DATA_KEY_BILLSTATE = "billState";
	public final static String DATA_KEY_CURRENTMAINATTRINAME = "currentMainAttriName";
	public final static String DATA_KEY_CURRENTITEMID = "currentItemId";
	public final static String DATA_KEY_BODYPAGECOUNT = "bodyPageCount";
	public final static String DATA_KEY_PRINTPAGEINDEX = "printPageIndex";
	public final static String DATA_KEY_PRINTROWINDEX = "printRowIndex";

	/**
	 * 当前工作空间Id
	 * @return 返回UUID
	 */
	public UUID getId();
	
	/**
	 * 单据定义名称
	 * @return 返回单据定义名称
	 */
	public String getBillDefineName();

	/**
	 * 获取一个单据数据值
	 * @param key 单据数据的别名
	 * @return 对应的单据数据值
	 */
	public Object get(String key);

	/**
	 * 设置单据工作空间数据值
	 * @param key
	 * @param value
	 */
	public void put(String key, Object value);

	/**
	 * 移除单据工作空间数据值
	 * @param key
	 */
	public void remove(String key);

	/**
	 * 销毁工作空间对象
	 */
	public void destroy();

	/**
	 * 是否是缓存(序列化)模式
	 * 缓存模式是否指单据工作空间模型在运行过程中，是可以被序列化到缓存容器中
	 * @return 启用序列化返回true，否则为false
	 */
	public boolean isCache();

	/**
	 * 序列化单据工作空间
	 */
	public void serialize();

	/**
	 * 反序列化单据工作空间
	 */
	public void deSerialize();

	/**
	 * 删除序列化数据
	 */
	public void deleteSerializeData();
}
