/*
 * Reads and edits a bill's data object, which lives in a shared BillWorkSpace under the key
 * bizDataObject, and tells registered listeners about each change. Header attribute and sub table
 * row edits follow one pattern: read the previous value, coerce the new one to the attribute's
 * KClass, return early if nothing changed, write, record the current main attribute (and row id)
 * in the workspace, then call listeners in registration order. Sub table rows are found by their
 * id UUID and ordered by an integer ordinal attribute that inserts keep renumbered. Print paging
 * counters are also kept in the workspace.
 */
package com.evdelin.bap.biztrait.billbasic.impl;

import com.evdelin.bap.biztrait.BiztraitUtil;
import com.evdelin.bap.biztrait.billbasic.BillDataVisitor;
import com.evdelin.bap.biztrait.billbasic.BillDataVisitorListener;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpace;
import com.evdelin.bcp.biz.BusinessException;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BillDataVisitorImpl implements BillDataVisitor{
	/**
	 * All state except the listener list is read from and written to this workspace, so other code
	 * sharing it sees every change.
	 */
	private BillWorkSpace billWorkSpace;
	
	public BillDataVisitorImpl(BillWorkSpace billWorkSpace){
		this.billWorkSpace=billWorkSpace;
	}
	
	/**
	 * Listeners are called in the order registered; a listener added twice is notified twice, and
	 * unRegisterListener removes only its first occurrence.
	 */
	private List<BillDataVisitorListener> listeners = new ArrayList<BillDataVisitorListener>();
	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#registerListener(com.evdelin.bap.biztrait.billbasic.BillDataVisitorListener)
	 */
	@Override
	public void registerListener(BillDataVisitorListener visitorListener){
		listeners.add(visitorListener);
	}

	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#unRegisterListener(com.evdelin.bap.biztrait.billbasic.BillDataVisitorListener)
	 */
	@Override
	public void unRegisterListener(BillDataVisitorListener visitorListener){
		listeners.remove(visitorListener);
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#setAttriValue(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setAttriValue(String attriName, Object value) {
		KObject bizDataObject=getBizDataObject();
		KObject previousAttriValue=bizDataObject.get(attriName);
		if(previousAttriValue==null&&value==null){//null,null直接跳过
			return;
		}
		KClass bizDataKClass=bizDataObject.getType();
		KClass attriKClass=bizDataKClass.getAttribute(attriName).getType();
		KObject newAttriValue = null;
		// A value already of the attribute type is used as is; anything else is wrapped through
		// newInstance so that the comparison below compares KObjects.
		if(attriKClass.isInstance(value)){//value与属性类型匹配,则直接赋值
			newAttriValue=(KObject)value;
		}else{
			newAttriValue=attriKClass.newInstance(value);
		}
		// An unchanged value returns before the write, so no current attribute is recorded and no
		// listener is called.
		if(newAttriValue.equals(previousAttriValue)){
			return;
		}
		// The raw value is what gets stored, while listeners receive the coerced newAttriValue.
		bizDataObject.set(attriName, value);
		
		// Recorded before listeners run, so a listener can read it through
		// getCurrentMainAttriName.
		setCurrentMainAttriName(attriName);
		
		for(BillDataVisitorListener listener : listeners){
			listener.attriChanged(attriName, previousAttriValue, newAttriValue);
		}
	}
	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#getAttriValue(java.lang.String)
	 */
	@Override
	public Object getAttriValue(String attriName) {
		KObject bizDataObject = getBizDataObject();
		return bizDataObject.get(attriName);
	}

	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#getBizDataObject()
	 */
	@Override
	public KObject getBizDataObject() {
		return (KObject)billWorkSpace.get("bizDataObject");
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#insertSubTableItem(java.lang.String, com.evdelin.bcp.type.KObject, boolean, boolean, java.util.UUID)
	 */
	@Override
	public void insertSubTableItem(String mainAttriName, KObject kobject,
			boolean isLastRow, boolean isFirstRow, UUID beforeDataId) {
		KObject bizDataObject=getBizDataObject();
		// An unset sub table is first replaced by an empty array, so the iteration and add below
		// have a collection to work on.
		if(bizDataObject.get(mainAttriName).isNull()){
			bizDataObject.set(mainAttriName, new KObject[0]);
		}
		
		// Ordinal choice, checked in this order: last row gives the max ordinal plus one, first
		// row gives 0, a beforeDataId gives that row's ordinal plus one (placing the new row
		// directly after it), and no flag and no id also gives 0. Example: rows at 0, 1, 2 and a
		// beforeDataId naming the row at 1 give ordinal 2.
		Integer ordinal=0;
		if(isLastRow){
			ordinal=getMaxOrdinal(mainAttriName);
			ordinal++;
		}else if(isFirstRow){
			ordinal=0;
		}else if(beforeDataId!=null){
			ordinal = getOrdinal(mainAttriName, beforeDataId);
			ordinal++;
		}
		kobject.set("ordinal", ordinal);
		
		//插入位置及之后各行的ordinal都加1
		KObject allSubDatas= bizDataObject.get(mainAttriName);
		if(allSubDatas!=null){
			Iterator<KObject> it=allSubDatas.iterator();
			while(it.hasNext()){
				KObject object=it.next();
				Integer tableOrdinal=object.getInt("ordinal");
				if(tableOrdinal>=ordinal){
					tableOrdinal++;
					// Renumbering goes through setSubTableAttriValue, so each shifted row fires
					// subAttriChanged and overwrites the current main attribute and row id; in the
					// example the old row at 2 becomes 3.
					setSubTableAttriValue(mainAttriName, "ordinal", tableOrdinal, object.getUuid("id"));
				}
			}
		}
		
		
		// The new row is added only after the shift, so it is not renumbered itself.
		bizDataObject.get(mainAttriName).add(kobject);
		
		for(BillDataVisitorListener listener : listeners){
			listener.insert(mainAttriName, kobject, isLastRow, isFirstRow, beforeDataId);
		}
	}
	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#deleteSubTableItem(java.lang.String, java.util.UUID)
	 */
	@Override
	public void deleteSubTableItem(String mainAttriName, UUID subDataId) {
		KObject bizDataObject=getBizDataObject();
		// Listeners receive the removed row object itself, after it has left the collection.
		KObject subData=getSubTableData(mainAttriName, subDataId);
		bizDataObject.get(mainAttriName).remove(subData);
		
		for(BillDataVisitorListener listener : listeners){
			listener.delete(mainAttriName, subDataId, subData);
		}
	}
	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#setSubTableAttriValue(java.lang.String, java.lang.String, java.lang.Object, java.util.UUID)
	 */
	@Override
	public void setSubTableAttriValue(String mainAttriName, String subAttriName,
			Object value,final UUID subDataId) {
		// A null row id is a silent no-op, while an unknown non-null id throws a BusinessException
		// below.
		if(subDataId==null){
			return;
		}
		KObject subDataObject=this.getSubTableData(mainAttriName, subDataId);
		if(subDataObject==null){
			throw new BusinessException("子表行数据不存在!");
		}
		KObject previousAttriValue=subDataObject.get(subAttriName);
		if(previousAttriValue==null&&value==null){//null,null直接跳过
			return;
		}
		KClass subDataKClass=subDataObject.getType();
		KClass attriKClass=subDataKClass.getAttribute(subAttriName).getType();
		KObject newAttriValue = null;
		
		if(attriKClass.isInstance(value)){//value与属性类型匹配,则直接赋值
			newAttriValue=(KObject)value;
		}else{
			newAttriValue=attriKClass.newInstance(value);
		}
		if(newAttriValue!=null&&newAttriValue.equals(previousAttriValue)){
			return;
		}
		// The raw value is stored, as in setAttriValue, while listeners get the coerced value.
		getSubTableData(mainAttriName, subDataId).set(subAttriName, value);
		
		// Both the main attribute and the row id are recorded, so listeners can tell which row
		// changed.
		setCurrentMainAttriName(mainAttriName);
		setCurrentSubTableItemId(subDataId);
		
		for(BillDataVisitorListener listener : listeners){
			listener.subAttriChanged(mainAttriName, subAttriName, subDataId, previousAttriValue, newAttriValue);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#updateKObject(com.evdelin.bcp.type.KObject)
	 */
	@Override
	public void updateKObject(KObject newBizDataObject) {
		KObject bizDataObject=getBizDataObject();
		
		// Listeners run before the swap, so getBizDataObject still returns the old object while
		// they execute.
		for(BillDataVisitorListener listener : listeners){
			listener.updateKObject(bizDataObject, newBizDataObject);
		}
		
		// Replacing the workspace entry makes every later call on this visitor work on the new
		// object.
		this.billWorkSpace.put("bizDataObject", newBizDataObject);
	}
	
	
	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#getSubTableAttriValue(java.lang.String, java.lang.String, java.util.UUID)
	 */
	@Override
	public Object getSubTableAttriValue(String mainAttriName,
			String subAttriName, final UUID subDataId) {
		// A null id returns null; an unknown id makes getSubTableData return null, and the get
		// call on it then throws NullPointerException.
		if(subDataId==null){
			return null;
		}
		return this.getSubTableData(mainAttriName, subDataId).get(subAttriName);
	}

	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#getSubTableItemCount(java.lang.String)
	 */
	@Override
	public int getSubTableItemCount(String mainAttriName) {
		KObject bizDataObject=getBizDataObject();
		return bizDataObject.get(mainAttriName).size();
	}

	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#getSubTableData(java.lang.String, java.util.UUID)
	 */
	@Override
	public KObject getSubTableData(String mainAttriName,final UUID subDataId) {
		KObject bizDataObject=getBizDataObject();
		
		// Linear scan returning the first row whose id equals subDataId, or null when none does;
		// the cost grows with the row count.
		KObject subDatas= bizDataObject.get(mainAttriName);
		Iterator<KObject> it=subDatas.iterator();
		while(it.hasNext()){
			KObject data=it.next();
			if(data.getUuid("id").equals(subDataId)){
				return data;
			}
		}
		return null;
	}

	
	
	
	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#getSubTableKClass(java.lang.String)
	 */
	@Override
	public KClass getSubTableKClass(String mainAttriName){
		KObject bizDataObject=getBizDataObject();
		KClass kclass=bizDataObject.getType();
		KClass subTableClass=BiztraitUtil.getSubExtendableBean(kclass, mainAttriName);
		return subTableClass;
	}
	
	/**
	 * A null id gives ordinal 0 without any lookup.
	 */
	private Integer getOrdinal(String mainAttriName, UUID subDataId){
		if(subDataId == null){
			return 0;
		}
		KObject object = this.getSubTableData(mainAttriName, subDataId);
		return object.getInt("ordinal");
	}
	
	
	/**
	 * Starts at 0, so an empty table yields 0 and a first appended row gets ordinal 1; ordinals
	 * below 0 never raise the result.
	 */
	private Integer getMaxOrdinal(String mainAttriName){
		Integer maxOrdinal=0;
		KObject bizDataObject=getBizDataObject();
		KObject subDatas= bizDataObject.get(mainAttriName);
		Iterator<KObject> it=subDatas.iterator();
		while(it.hasNext()){
			KObject data=it.next();
			if(data.getInt("ordinal")>maxOrdinal){
				maxOrdinal=data.getInt("ordinal");
			}
		}
		return maxOrdinal;
	}
	
	/** 
	 * @父表属性名
	 */
	@Override
	public String getCurrentMainAttriName() {
		// String concatenation turns an unset entry into the text null rather than a null
		// reference.
		return billWorkSpace.get("currentMainAttriName")+"";
	}

	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#setCurrentMainAttriName(java.lang.String)
	 */
	@Override
	public void setCurrentMainAttriName(String mainAttriName) {
		this.billWorkSpace.put("currentMainAttriName", mainAttriName);
	}

	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#getCurrentSubTableItemId()
	 */
	@Override
	public UUID getCurrentSubTableItemId() {
		return (UUID) this.billWorkSpace.get("currentItemId");
	}

	/* (non-Javadoc)
	 * @see com.evdelin.bap.biztrait.billbasic.BillDataVisitor#setCurrentSubTableItemId(java.util.UUID)
	 */
	@Override
	public void setCurrentSubTableItemId(UUID id) {
		this.billWorkSpace.put("currentItemId", id);
	}

	@Override
	public void setPrintFloatCount(int bodyPageCount) {
		// The print float count is stored under the key bodyPageCount.
		this.billWorkSpace.put("bodyPageCount", bodyPageCount);
	}

	@Override
	public void setPrintPageIndex(int printPageIndex) {
		this.billWorkSpace.put("printPageIndex", printPageIndex);
	}

	@Override
	public int getPrintFloatCount() {
		// The cast unboxes the stored Integer, so calling any print getter before its setter
		// throws NullPointerException.
		return (Integer) this.billWorkSpace.get("bodyPageCount");
	}

	@Override
	public int getPrintPageIndex() {
		return (Integer) this.billWorkSpace.get("printPageIndex");
	}

	@Override
	public void setPrintRowIndex(int printRowIndex) {
		this.billWorkSpace.put("printRowIndex", printRowIndex);		
	}

	@Override
	public int getPrintRowIndex() {
		return (Integer) this.billWorkSpace.get("printRowIndex");
	}
	
}
