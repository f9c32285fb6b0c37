package com.evdelin.bap.biztrait;

import com.evdelin.bap.biztrait.billbasic.changeInfo.GlobalChangeInfo;
import com.evdelin.bcp.type.KObject;

import java.util.List;
import java.util.UUID;

/**
 * 单据保存业务特征
 * 
 *
 */
public interface StoreTrait {

	/**
	 * 根据提供的业务特征入参参数，保存对应数据
	 * @param bizData 业务特征入参参数
	 * @return 返回保存数据
	 */
	public KObject insert(KObject bizData);
	
	/**
	 * 根据提供的业务特征入参参数，保存对应数据
	 * @param bizData 业务特征入参参数
	 * @return 返回保存数据
	 */
	public KObject update(KObject bizData, GlobalChangeInfo changeInfo);
	
	/**
	 * 根据提供的业务特征入参id， 删除对应数据
	 * @param id 业务特征入参参数
	 * @return 删除是否成功
	 */
	public Boolean remove(UUID id);
	
	/**
	 * load returns the stored data for an id. The sub-table queries select rows by subAttriName and
	 * bill id; pageIndex (from 0) and pageSize choose one page of the list.
	 */
	public KObject load(UUID id);
	public Long querySubDataCount(String subAttriName, UUID bizDataId);
	public List<KObject> querySubDataList(String subAttriName, UUID bizDataId, String orderRule, int pageIndex, int pageSize);

}
