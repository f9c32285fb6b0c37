/*
 * Operations on a bill, in two groups. The first group takes no bill data argument and works on
 * state kept between calls. That state is a workspace started by createWorkSpace and ended by
 * destoryWorkSpace, and its data is reached through getDataVisitor. The second group, marked as
 * non-session, passes the KObject or the main data id explicitly on every call. Save comes in
 * several variants that differ in whether a log is written and with what text; _save and
 * _simpleSave take those choices as parameters.
 */
package com.evdelin.bap.biztrait.billbasic;

import com.evdelin.bap.biztrait.billbasic.changeInfo.SubDatasChangeInfo;
import com.evdelin.bcp.type.KObject;

import java.util.List;
import java.util.UUID;

public interface BillBasicTrait {
	KObject add();
	KObject load(UUID id);
	boolean saveNoLog();
	boolean save();
	boolean saveAndSpecifyLog(String log);
	boolean _save(Boolean saveLogFlag ,String logContent,String logExtend);
	boolean directSave();
	boolean delete();
	String submit();
	boolean updateMainTableAttribute(String mainAttriName, String attriValue);
	boolean updateSubTableAttribute(String tableName, UUID tableItemId,String attriName, String attriValue);
	/**
	 * isLastRow, isFirstRow and sourceTableItemId give the insert position, the same parameters
	 * BillDataVisitor.insertSubTableItem takes.
	 */
	boolean insertItem(String tableName, Boolean isLastRow,Boolean isFirstRow,UUID sourceTableItemId);
	boolean deleteItem(String tableName,UUID tableItemId);
	Long querySubDataCount(String subTableName);
	List<KObject> querySubDataList(String subTableName,String orderRule, Integer pageIndex, Integer pageSize);

	BillDataVisitor getDataVisitor();
	UUID createWorkSpace(String billDefineName);
	boolean destoryWorkSpace();
	boolean updateKObject(String kobjectData);
	
	// 下面是非会话型方法
	KObject simpleAdd();
	KObject simpleLoad(UUID id);
	KObject simpleInsertItem(String subTableName);
	boolean simpleSaveNoLog(KObject kobject);
	boolean simpleSave(KObject kobject);
	boolean simpleCreateSave(KObject kobject, String log);
	boolean simpleModifySave(KObject kobject, String log, SubDatasChangeInfo subDatasChangeInfo);
	boolean simpleSaveAndSpecifyLog(KObject kobject, String log);
	boolean _simpleSave(KObject kobject, Boolean isLog,String logContent,String logExtend);	
	Long simpleQuerySubDataCount(String subTableName, UUID mainDataId);
	List<KObject> simpleQuerySubDataList(String subTableName, UUID mainDataId,String orderRule,Integer pageIndex, Integer pageSize);
}
