/*
 * Gives read and write access to one bill's data object. It covers main attributes, sub-table rows
 * addressed by table name and row UUID, inserting and deleting rows, and replacing the whole
 * object. Listeners can be registered for those changes. It also carries interface state (the
 * current main attribute and current row) and print paging state (float count, page index, row
 * index).
 */
package com.evdelin.bap.biztrait.billbasic;

import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.UUID;

public interface BillDataVisitor {
	KObject getBizDataObject();
	void setAttriValue(String attriName, Object attriValue);
	Object getAttriValue(String attriName);
	KObject getSubTableData(String tableName, UUID tableItemId);
	void insertSubTableItem(String tableName,KObject tableItem,boolean isLastRow,boolean isFirstRow,UUID sourceTableItemId);
	void deleteSubTableItem(String tableName, UUID subTableItemId);
	
	void setSubTableAttriValue(String subTableName,String subAttriName, Object attriValue,UUID subTableItemId);
	Object getSubTableAttriValue(String subTableName,String subAttriName,UUID subTableItemId);
	
	void updateKObject(KObject kObject);
	int getSubTableItemCount(String subTableName);
	
	/**
	 * Listeners implement BillDataVisitorListener, whose callbacks cover attribute changes, row
	 * inserts and deletes, and whole-object replacement.
	 */
	void registerListener(BillDataVisitorListener listener);
	void unRegisterListener(BillDataVisitorListener listener);

	KClass getSubTableKClass(String tableName);
	
	//界面交互需要获取的信息变量
	String getCurrentMainAttriName();
	void setCurrentMainAttriName(String attriName);
	UUID getCurrentSubTableItemId();
	void setCurrentSubTableItemId(UUID id);
	
	//打印需要的变量
	void setPrintFloatCount(int count);
	void setPrintPageIndex(int pageIndex);
	int getPrintFloatCount();
	int getPrintPageIndex();
	
	void setPrintRowIndex(int rowIndex);
	int getPrintRowIndex();
}
