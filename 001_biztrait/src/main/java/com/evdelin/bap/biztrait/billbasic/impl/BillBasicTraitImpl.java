/*
 * Runs the life cycle of one kind of bill (a business record with a main object and sub-table
 * rows): creating, loading, editing fields and rows, validating, saving with optional log entries,
 * deleting, auditing and submitting to workflow. The stateful methods keep the current object in
 * the shared BillWorkSpace under "bizDataObject" and reach it through the BillDataVisitor. The
 * simple* methods instead open their own workspace and destroy it in a finally block. Add, load,
 * save, delete, audit and submit call the registered listeners before and after their work, and a
 * before call returning false stops the operation with null or false. initBiztrait must run before
 * completeBiztrait, and add or load must fill the workspace before the update, save, delete, audit
 * and query methods can use it.
 */
package com.evdelin.bap.biztrait.billbasic.impl;

import com.evdelin.bap.biztrait.BiztraitUtil;
import com.evdelin.bap.biztrait.billbasic.BillBasicTrait;
import com.evdelin.bap.biztrait.billbasic.BillBasicTraitListener;
import com.evdelin.bap.biztrait.billbasic.BillDataVisitor;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpace;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpaceHolder;
import com.evdelin.bap.biztrait.billbasic.changeInfo.BillDataChangRecordProcessor;
import com.evdelin.bap.biztrait.billbasic.changeInfo.GlobalChangeInfo;
import com.evdelin.bap.biztrait.billbasic.changeInfo.SubDatasChangeInfo;
import com.evdelin.bap.biztrait.billbasic.formula.BillFormulaProcessor;
import com.evdelin.bap.biztrait.billbasic.formula.CheckMsgItem;
import com.evdelin.bap.biztrait.exception.ValidateErrorException;
import com.evdelin.bap.biztrait.exception.ValidateWarnException;
import com.evdelin.bap.biztrait.internal.BillCodeTraitImpl;
import com.evdelin.bap.biztrait.internal.PrintTraitImpl;
import com.evdelin.bap.biztrait.internal.StoreTraitImpl;
import com.evdelin.bap.biztrait.internal.WorkflowBiztraitExecute;
import com.evdelin.bap.log.service.LogService;
import com.evdelin.bap.staff.service.StaffService;
import com.evdelin.bcp.biz.BiztraitExecuteSupport;
import com.evdelin.bcp.biz.BiztraitParent;
import com.evdelin.bcp.core.context.AminoContextHolder;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.constraint.AttributeConstraintException;
import com.evdelin.bcp.type.constraint.CompositeConstraintException;
import com.evdelin.bcp.type.constraint.ConstraintException;
import com.evdelin.bcp.type.json.JSONObjectUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate5.HibernateOptimisticLockingFailureException;

public class BillBasicTraitImpl implements BillBasicTrait,BiztraitExecuteSupport{
	/**
	 * Set by initBiztrait. Attribute and default lookups go through
	 * BiztraitUtil.getExtendableBean(kclass) rather than through this class directly.
	 */
	private KClass kclass;
	/**
	 * Parsed from the config string in initBiztrait. completeBiztrait reads its formula list, and
	 * the formula processor and print trait also receive it.
	 */
	private BillBasicTraitConfig config;
	@BiztraitParent
	private StoreTraitImpl storeTraitImpl;	
	@BiztraitParent
	private BillCodeTraitImpl billCodeTraitImpl;	
	@BiztraitParent
	private PrintTraitImpl printTraitImpl;
	@BiztraitParent
	private BillVersionDataTraitImpl billVersionDataTraitImpl;
	
	@BiztraitParent
	private WorkflowBiztraitExecute workflowBiztraitExecute;
	

	/**
	 * Built in completeBiztrait over billWorkSpace and null before then. Every method that reads
	 * or edits the current object needs completeBiztrait to have run.
	 */
	private BillDataVisitor visitor;

	/**
	 * The keys used here are "bizDataObject" and "globalChangeInfo". The simple* methods create a
	 * workspace through BillWorkSpaceHolder before writing to this bean and destroy it when done.
	 */
	@Autowired
	@Qualifier("com.evdelin.bap.biztrait.billbasic.BillWorkSpace")
	private BillWorkSpace billWorkSpace;
	
	/**
	 * Marks attributes that hold sub-table rows. add and simpleAdd skip these attributes when
	 * applying defaults, simpleInsertItem requires this mark, and the change-tracking code
	 * receives it to tell rows from plain fields.
	 */
	@Autowired
	@Qualifier("com.evdelin.bap.biztrait.datamodel.SubTableAnnotation")
	private KAnnotation subTableAnnotation;
	
	@Autowired
	@Qualifier("bcp.type.constraint.NotNull")
	private KAnnotation notNullAnnotation;
	@Autowired
	@Qualifier("bcp.type.constraint.Numeric")
	private KAnnotation numericAnnotation;
	@Autowired
	@Qualifier("bcp.type.constraint.StringLength")
	private KAnnotation stringLengthAnnotation;
	@Autowired
	@Qualifier("bcp.type.constraint.StringPattern")
	private KAnnotation stringPatternAnnotation;
	
	@Autowired
	StaffService staffService;
	
	/**
	 * Instantiated once per log record, then filled with module, businessObjectId, logContent and
	 * extendData before it goes to logService.
	 */
	@Autowired
	@Qualifier("com.evdelin.bap.log.datamodel.Log")
	KClass logKClass;
	
	@Autowired
	@Qualifier("com.evdelin.bap.log.internal.service.LogServiceImpl")
	LogService logService;
	
	/**
	 * Must come before completeBiztrait, which reads both kclass and config.
	 */
	public void initBiztrait(KClass kClass, String config) {
		kclass = kClass;
		this.config = new BillBasicTraitConfig(config);
	}

	/**
	 * Registration order matters because listeners fire in list order. The formula processor, if
	 * present, comes first, then the change recorder, then the bill code processor, so an earlier
	 * one can veto a before* hook before a later one runs. The first two are registered on both
	 * the visitor and this trait, so they hear field edits as well as lifecycle events.
	 */
	public void completeBiztrait() {
		visitor = new BillDataVisitorImpl(billWorkSpace);
		
		// With a null or empty formula list no formula processor exists, and the change recorder
		// becomes the first listener.
		if(config.getFormulas()!=null && config.getFormulas().size()>0) {
			
			BillFormulaProcessor formulaProcessor = new BillFormulaProcessor(this.visitor,
																			this.config,
																			kclass);
			//先注册到BillDataVisitorImpl
			visitor.registerListener(formulaProcessor);
			//再注册到当前特性
			this.registerListener(formulaProcessor);
			
		}
		

		//注册BillDataChangRecordProcessor，用于在保存数据时使用存储引擎提供的标准接口实现局部更新
		BillDataChangRecordProcessor billDataChangRecordProcessor = new BillDataChangRecordProcessor(this.visitor, billWorkSpace, subTableAnnotation);
		//先注册到BillDataVisitorImpl
		visitor.registerListener(billDataChangRecordProcessor);
		//再注册到当前特性
		this.registerListener(billDataChangRecordProcessor);
		
		
		// 注册单据编码处理器
		BillCodeTraitImpl.BillCodeProcessor billCodeProcessor = billCodeTraitImpl.buildBasicBillExecuteListener(visitor,billWorkSpace);
		// Registered only on this trait and not on the visitor, so it hears lifecycle events but
		// not individual field edits.
		this.registerListener(billCodeProcessor);
		
		// The print trait gets a formula executor over the same visitor, plus back-references on
		// it and on the version trait, so both can work on the bill this trait holds.
		printTraitImpl.createBillFormulaExecutor(kclass, config, visitor);
		printTraitImpl.setBillBasicTraitImpl(this);
		billVersionDataTraitImpl.setBillBasicTraitImpl(this);
	}

	/**
	 * Kept in registration order, and duplicates are allowed: registering the same listener twice
	 * means it is called twice. unRegisterListener removes only the first match.
	 */
	private List<BillBasicTraitListener> listeners = new ArrayList<BillBasicTraitListener>();
	
	public void registerListener(BillBasicTraitListener basicBillListener) {
		listeners.add(basicBillListener);
	}
	
	public void unRegisterListener(BillBasicTraitListener basicBillListener) {
		listeners.remove(basicBillListener);
	}
	
	/**
	 * Returns null, and creates nothing, if any beforeAdd returns false. Otherwise the new object
	 * replaces whatever was under "bizDataObject" in the current workspace.
	 */
	@Override
	public KObject add() {
		//1. 调用监听器前置事件
		for(BillBasicTraitListener listener : listeners) {
			if(listener.beforeAdd()==false)
				return null;
		}
		
		//2. 根据BizDataKClass创建基础信息数据并赋初始值
		KObject bizDataObject = BiztraitUtil.getExtendableBean(kclass).newInstance();
		// A random id is assigned before saving. directSave does not use it to choose between
		// insert and update; it checks for change info in the workspace instead.
		bizDataObject.set("id", UUID.randomUUID());
		
		bizDataObject.set("createTime", new Date());
		// Creator and org are set only when the context supplies a non-null, non-null-valued
		// KObject; otherwise the attributes stay unset.
		KObject creator = AminoContextHolder.getContext().getStaff();
		if(creator!=null && creator.isNull()==false)
			bizDataObject.set("creator", creator);
		KObject org = AminoContextHolder.getContext().getOrganization();
		if(org!=null && org.isNull()==false)
			bizDataObject.set("org", org);
		
		// Defaults are applied after id, createTime, creator and org, so an attribute default for
		// any of those overwrites the value set above.
		List<Attribute> attributes = BiztraitUtil.getExtendableBean(kclass).getAttributes();
		for(int i=0;i< attributes.size();i++)
		{
			Attribute attribute = attributes.get(i);
			if(attribute.isAnnotationPresent(subTableAnnotation)==false)
			{
				KObject defaultValue = attribute.getDefault();
				// A default counts only if it exists, is not a null KObject and is not empty. Any
				// other default leaves the attribute untouched.
				if(defaultValue!=null && defaultValue.isNull()==false && defaultValue.isEmpty()==false)
				{
					bizDataObject.set(attribute.getName(), defaultValue);
				}
			}
		}
		
		
		
		//3. 把对象放入当前工作空间，后续操作都是获取工作空间中的数据对象进行
		billWorkSpace.put("bizDataObject", bizDataObject);
		
		//4. 调用监听器后置事件
		for(BillBasicTraitListener listener : listeners) {
			// Runs after the workspace put, so listeners can read the new object through the
			// visitor.
			listener.afterAdd();
		}
		
		return bizDataObject;
	}

	/**
	 * Returns null if any beforeLoad vetoes. If the store returns nothing, it throws a
	 * RuntimeException that names the id, and the workspace keeps its previous object.
	 */
	@Override
	public KObject load(UUID bizDataId) {
		//1. 调用监听器前置事件
		for(BillBasicTraitListener listener : listeners) {
			if(listener.beforeLoad(bizDataId)==false)
				return null;
		}
		
		//2. 从数据库中创建数据对象
		KObject bizDataObject = storeTraitImpl.load(bizDataId);
		
		if(bizDataObject==null)
			throw new RuntimeException("id为["+bizDataId.toString()+"]的数据不存在!");
		

		
		//3. 把对象放入当前工作空间，后续操作都是获取工作空间中的数据对象进行
		billWorkSpace.put("bizDataObject", bizDataObject);
		
		//4. 调用监听器后置事件
		for(BillBasicTraitListener listener : listeners) {
			listener.afterLoad(bizDataId);
		}
		
		return bizDataObject;
	}
	
	/**
	 * A JSON text is parsed only when the attribute type is a map or an array and the text starts
	 * with "{" or "[". For example, "[1,2]" on an array attribute becomes a parsed value, but
	 * "1,2" is stored as a plain string. No listener is called here, although the visitor may
	 * notify the processors registered on it.
	 */
	@Override
	public boolean updateMainTableAttribute(String attriName,String attriValue) {
		
		Object value = attriValue;
		KClass attriType = BiztraitUtil.getExtendableBean(kclass).getAttribute(attriName).getType();
		if((attriType.isMap() || attriType.isArray()) && attriValue!=null && (attriValue.startsWith("{") || attriValue.startsWith("[")))
		{
			value = JSONObjectUtils.toObject(attriValue);
		}
		
		// The value is written before validation, so a value that fails validation remains in the
		// object after the exception.
		visitor.setAttriValue(attriName,value);
		
		List<CheckMsgItem> checkErrorInfo = new ArrayList<CheckMsgItem>();
		try	{
			KObject bizDataObject = visitor.getBizDataObject();
			// Only the changed attribute is validated. If no object is in the workspace, the check
			// is skipped and the call returns true.
			if(bizDataObject!=null)
				bizDataObject.validate(attriName);
		}
		catch(ConstraintException e) {
			CheckMsgItem cmi = new CheckMsgItem(attriName,e.getMessage());
			checkErrorInfo.add(cmi);
		}
		
    	if(checkErrorInfo.size()>0)
    	{
    		throw new ValidateErrorException(checkErrorInfo);
    	}
    	
    	return true;

	}
	/**
	 * Parses the whole JSON text into an object, swaps in related objects through BiztraitUtil
	 * against the extendable bean, and hands the result to the visitor to merge. Both parse
	 * failures are rethrown as RuntimeException with the cause kept.
	 */
	@Override
	public boolean updateKObject(String kobjectData) {
		
		try {
			JsonNode json = JSONObjectUtils.getMapper().readTree(kobjectData);
			KObject bizData = (KObject)JSONObjectUtils.toObject(json);
			BiztraitUtil.bizDataReplaceRelateObjects(BiztraitUtil.getExtendableBean(kclass),bizData);
			
			visitor.updateKObject(bizData);
		
		} catch (JsonProcessingException e) {
			throw new RuntimeException("数据解析异常：" + e.getMessage(), e);
		} catch (IOException e) {
			throw new RuntimeException("数据解析异常：" + e.getMessage(), e);
		}
		
		return true;
	}
	
	/**
	 * The new row points to the current bill through "master". Every attribute with a non-empty
	 * default gets it, with no sub-table filter.
	 */
	@Override
	public boolean insertItem(String mainAttriName,Boolean isLastRow,Boolean isFirstRow,UUID beforeDataId) {
		
		// Unlike simpleInsertItem, the sub-table type comes from the visitor, and the row is added
		// to the live bill.
		KObject bizDataObject = visitor.getBizDataObject(); 
		
		KClass subKclass = visitor.getSubTableKClass(mainAttriName);
		if(subKclass==null) throw new RuntimeException("找不到该子表！");
		
		KObject kobject = subKclass.newInstance();
		kobject.set("id", UUID.randomUUID());
		// Links the row to the main object held in the workspace.
		kobject.set("master", bizDataObject);
		
		List<Attribute> attributes = subKclass.getAttributes();
		for(int i=0;i<attributes.size();i++)
		{
			Attribute attribute = attributes.get(i);
			KObject defaultValue = attribute.getDefault();
			if(defaultValue!=null && defaultValue.isNull()==false && defaultValue.isEmpty()==false)
			{
				kobject.set(attribute.getName(), defaultValue);
			}
		}
		
		// Where the row goes is left to the visitor, based on isLastRow, isFirstRow and
		// beforeDataId.
		visitor.insertSubTableItem(mainAttriName,kobject,isLastRow,isFirstRow,beforeDataId);
		
		return true;
	}

	@Override
	public boolean deleteItem(String mainAttriName,UUID subDataId) {
		
		// An unknown sub-table name fails here with a message before any delete is attempted.
		KClass subKclass = visitor.getSubTableKClass(mainAttriName);
		if(subKclass==null) throw new RuntimeException("找不到该子表！");
		
		visitor.deleteSubTableItem(mainAttriName,subDataId);
		
		return true;
	}
	
	/**
	 * JSON parsing is considered only when the main attribute is an array and the sub attribute a
	 * map or an array. Otherwise the raw string is passed on.
	 */
	@Override
	public boolean updateSubTableAttribute(String mainAttriName,UUID subDataId,String subAttriName,String attriValue) {
		
		Object value = attriValue;
		KClass mainAttriType = BiztraitUtil.getExtendableBean(kclass).getAttribute(mainAttriName).getType();
		if(mainAttriType.isArray())
		{
			KClass subAttriType = BiztraitUtil.getExtendableBean(mainAttriType.getComponentType().get()).getAttribute(subAttriName).getType();
			if((subAttriType.isMap() || subAttriType.isArray()) && (attriValue!=null && (attriValue.startsWith("{") || attriValue.startsWith("["))))
				value = JSONObjectUtils.toObject(attriValue);
		}
			
		
		// subDataId selects the row. Unlike the main-table update, no validation is done and no
		// error list is built.
		visitor.setSubTableAttriValue(mainAttriName,subAttriName,value, subDataId);
		
		return true;
	}
	
	/**
	 * Saves without writing a log record. None of the three wrappers pass logExtend, so extendData
	 * stays empty.
	 */
	@Override
	public boolean saveNoLog() {
		return _save(false,null ,null);
	}
	@Override
	public boolean save() {
		// Saves and writes the standard log text.
		return _save(true,null ,null);
	}
	@Override
	public boolean saveAndSpecifyLog(String logContent) {
		// Saves and writes logContent in place of the standard log text.
		return _save(true,logContent ,null);
	}
	@Override
	public boolean _save(Boolean isCreateLog,String logContent,String logExtend) {
		List<CheckMsgItem> checkErrorInfo = new ArrayList<CheckMsgItem>();
		List<CheckMsgItem> checkWarnInfo = new ArrayList<CheckMsgItem>();
		for(BillBasicTraitListener listener : listeners) {
			try{
			if(listener.beforeSave())
				continue;
			else
				return false;
			}
			catch(ValidateErrorException e){
				checkErrorInfo.addAll(e.getErrorInfo());
			}
			catch(ValidateWarnException e) {
				checkWarnInfo.addAll(e.getWarnInfo());
			}
		}
		
    	try	{
			KObject bizDataObject = visitor.getBizDataObject();
			if(bizDataObject!=null)
				bizDataObject.validateAll();
		}
		catch(CompositeConstraintException e) {
			// Only AttributeConstraintException entries become messages. Other constraint failures
			// in the composite produce none and do not block the save.
			ConstraintException[] ceArray = e.getExceptions();
			if(ceArray!=null && ceArray.length>0) {
				for(ConstraintException ce : ceArray) {
					if(ce instanceof AttributeConstraintException) {
						AttributeConstraintException ace = (AttributeConstraintException)ce;
						CheckMsgItem cmi = new CheckMsgItem(ace.getAttribute().getName(),ace.getMessage());
						checkErrorInfo.add(cmi);
					}
				}
			}
		}
		
    	if(checkErrorInfo.size()>0)
    	{
    		throw new ValidateErrorException(checkErrorInfo);
    	}
    	if(checkWarnInfo.size()>0)
    	{
    		throw new ValidateWarnException(checkWarnInfo);
    	}
    	
		// Reached only when nothing was collected. afterSave listeners run only after storage and
		// logging have succeeded.
		directSave(isCreateLog,logContent,logExtend);
    	
    	//4. 调用监听器后置事件 
		for(BillBasicTraitListener listener : listeners) {
			listener.afterSave();
		}
    	
		
		return true;
	}
	/**
	 * Skips listeners, validation and logging. It only stamps the object and writes it.
	 */
	@Override
	public boolean directSave() {
		return directSave(false,null,null);
	}
	
	/**
	 * Requires an object in the workspace. It stamps modifyTime, modifier and billState "save"
	 * before the write, so these values are stored together with the user's edits.
	 */
	private boolean directSave(Boolean isCreateLog,String logContent, String logExtend) {
		try {
			KObject bizDataObject = visitor.getBizDataObject(); 
			bizDataObject.set("modifyTime", new Date());
			KObject modifier = AminoContextHolder.getContext().getStaff();
			if(modifier!=null && modifier.isNull()==false)
				bizDataObject.set("modifier", modifier);
			
			bizDataObject.set("billState", "save");
			
			String _logContent = "";
			String _logExtend = "";
			GlobalChangeInfo globalChangeInfo = (GlobalChangeInfo)billWorkSpace.get("globalChangeInfo");
			// If the workspace has no change info, the object is treated as new and inserted.
			// Otherwise the change info is passed to the store for a partial update.
			if(globalChangeInfo==null)
			{
				storeTraitImpl.insert(bizDataObject);
				_logContent="新建了这条数据。";
			}
			else
			{
				storeTraitImpl.update(bizDataObject,globalChangeInfo);
				_logContent = "编辑了这条数据。";
			}
			
			if(isCreateLog)
			{
				KObject staff = AminoContextHolder.getContext().getStaff();
				String person = "";
				if(staff!= null && staff.isNull() == false)
				{
					 person = staff.getString("name");
				}
				
				// The default text is the staff name followed by the action phrase. A non-empty
				// logContent replaces the whole text, name included: with logContent "x", the
				// stored text is just "x".
				_logContent = person + _logContent;
				
				if(logContent!=null && !("".equals(logContent)))
				_logContent = logContent;
				
				if(logExtend!=null && !("".equals(logExtend)))
				_logExtend = logExtend;
				
				KObject log = logKClass.newInstance();
				
				// The module name comes from the extendable bean, not from kclass itself.
				log.set("module", BiztraitUtil.getExtendableBean(kclass).getName());
				log.set("businessObjectId", bizDataObject.get("id"));
				
				log.set("logContent", _logContent);
				log.set("extendData", _logExtend);
				logService.addLog(log);	
		
			}
			
			
			
			return true;
		}catch(HibernateOptimisticLockingFailureException e) {
			throw new RuntimeException("数据不是最新版本，请重新打开单据进行编辑!");
		}
		
	}

	/**
	 * Removes the stored record by the id of the workspace object. The object must come from an
	 * earlier add or load.
	 */
	@Override
	public boolean delete() {
		for(BillBasicTraitListener listener : listeners) {
			if(listener.beforeDelete()==false)
				return false;
		}
		
		KObject bizDataObject = visitor.getBizDataObject();
		
		storeTraitImpl.remove(bizDataObject.getUuid("id"));
		
		for(BillBasicTraitListener listener : listeners) {
			listener.afterDelete();
		}
		
		return true;
	}
	
	/**
	 * Sets billState "audit" and updates the store with a freshly created GlobalChangeInfo, not
	 * the one held in the workspace.
	 */
	public boolean audit()
	{
		for(BillBasicTraitListener listener : listeners) {
			if(listener.beforeAudit()==false)
				return false;
		}
		
		KObject bizDataObject = visitor.getBizDataObject();
		bizDataObject.set("billState", "audit");
		GlobalChangeInfo globalChangeInfo = new GlobalChangeInfo();
		storeTraitImpl.update(bizDataObject,globalChangeInfo);
		
		for(BillBasicTraitListener listener : listeners) {
			listener.afterAudit();
		}
		
		return true;
	}
	
	/**
	 * Returns null if any beforeCommit vetoes. Otherwise it passes the workspace's bill define
	 * name to workflow and returns the workflow's result string.
	 */
	@Override
	public String submit() {
		
		String result = null;
		
		for(BillBasicTraitListener listener : listeners) {
			if(listener.beforeCommit()==false)
				return result;
		}
		
		result = workflowBiztraitExecute.submit(billWorkSpace.getBillDefineName());
		
		for(BillBasicTraitListener listener : listeners) {
			listener.afterCommit();
		}
		
		return result;
	}

	/**
	 * Hands off to workflow directly, with no listener calls.
	 */
	public String completeTask(UUID taskId,String taskDefinitionName,UUID bizDataId) {
		return workflowBiztraitExecute.completeTask(taskId,taskDefinitionName,bizDataId);
	}
	
	/**
	 * The bill id comes from the workspace object. simpleQuerySubDataCount takes the id as an
	 * argument instead.
	 */
	@Override
	public Long querySubDataCount(String subAttriName) {
		UUID bizDataId = visitor.getBizDataObject().getUuid("id");
		return storeTraitImpl.querySubDataCount(subAttriName,bizDataId);
	}

	@Override
	public List<KObject> querySubDataList(String subAttriName, String orderRule, Integer pageIndex, Integer pageSize) {
		UUID bizDataId = visitor.getBizDataObject().getUuid("id");
		
		return storeTraitImpl.querySubDataList(subAttriName, bizDataId, orderRule, pageIndex, pageSize);
	}
	
	/**
	 * Works like add but inside its own short-lived workspace, destroyed in finally even on a
	 * veto. The returned object is therefore left in no workspace, and later stateful calls cannot
	 * reach it.
	 */
	@Override
	public KObject simpleAdd() {
		BillWorkSpaceHolder.createBillWorkSpace(null,false);
		try {
			//1. 调用监听器前置事件
			for(BillBasicTraitListener listener : listeners) {
				if(listener.beforeAdd()==false)
					return null;
			}
		
			//2. 根据BizDataKClass创建基础信息数据并赋初始值
			KObject bizDataObject = BiztraitUtil.getExtendableBean(kclass).newInstance();
			bizDataObject.set("id", UUID.randomUUID());
		
			KObject creator = AminoContextHolder.getContext().getStaff();
			if(creator!=null && creator.isNull()==false)
				bizDataObject.set("creator", creator);
			KObject org = AminoContextHolder.getContext().getOrganization();
			if(org!=null && org.isNull()==false)
				bizDataObject.set("org", org);
			bizDataObject.set("createTime", new Date());
		
			List<Attribute> attributes = BiztraitUtil.getExtendableBean(kclass).getAttributes();
			for(int i=0;i< attributes.size();i++)
			{
				Attribute attribute = attributes.get(i);
				if(attribute.isAnnotationPresent(subTableAnnotation)==false)
				{
					KObject defaultValue = attribute.getDefault();
					if(defaultValue!=null && defaultValue.isNull()==false && defaultValue.isEmpty()==false)
					{
						bizDataObject.set(attribute.getName(), defaultValue);
					}
				}
			}
		
			//3. 把对象放入当前工作空间，后续操作都是获取工作空间中的数据对象进行
			billWorkSpace.put("bizDataObject", bizDataObject);
		
			//4. 调用监听器后置事件
			for(BillBasicTraitListener listener : listeners) {
				listener.afterAdd();
			}
		
			return bizDataObject;
		} finally {
			BillWorkSpaceHolder.destroyWorkSpace();
		}
	}

	/**
	 * Works like load inside its own workspace, destroyed in finally even on a veto or a missing
	 * record. Listeners can still read the object during afterLoad.
	 */
	@Override
	public KObject simpleLoad(UUID bizDataId) {
		BillWorkSpaceHolder.createBillWorkSpace(null,false);
		try {
			//1. 调用监听器前置事件
			for(BillBasicTraitListener listener : listeners) {
				if(listener.beforeLoad(bizDataId)==false)
					return null;
			}
		
			//2. 从数据库中创建数据对象
			KObject bizDataObject = storeTraitImpl.load(bizDataId);
		
			if(bizDataObject==null)
				throw new RuntimeException("id为["+bizDataId.toString()+"]的数据不存在!");
		

		
			//3. 把对象放入当前工作空间，后续操作都是获取工作空间中的数据对象进行
			billWorkSpace.put("bizDataObject", bizDataObject);
		
			//4. 调用监听器后置事件
			for(BillBasicTraitListener listener : listeners) {
				listener.afterLoad(bizDataId);
			}
		
			return bizDataObject;
		} finally {
			BillWorkSpaceHolder.destroyWorkSpace();
		}
	}
	
	/**
	 * A direct store query: no workspace and no listeners.
	 */
	public KObject simpleQueryMainData(UUID bizDataId) {
		return storeTraitImpl.queryMainData(bizDataId);
	}

	@Override
	public Long simpleQuerySubDataCount(String subAttriName, UUID bizDataId) {
		return storeTraitImpl.querySubDataCount(subAttriName,bizDataId);
	}

	@Override
	public List<KObject> simpleQuerySubDataList(String subAttriName, UUID bizDataId, String orderRule, Integer pageIndex, Integer pageSize) {
		
		return storeTraitImpl.querySubDataList(subAttriName, bizDataId, orderRule, pageIndex, pageSize);
	}
	
	/**
	 * Unlike insertItem, this only builds the row: it has no "master" link and is not added to any
	 * bill. The main attribute must carry the sub-table mark, or the call fails before the sub
	 * class is resolved.
	 */
	@Override
	public KObject simpleInsertItem(String mainAttriName) {
		
		if(BiztraitUtil.getExtendableBean(kclass).getAttribute(mainAttriName).isAnnotationPresent(subTableAnnotation) == false)
		{
			throw new RuntimeException("找不到该子表!");
		}
		
		KClass subKclass = BiztraitUtil.getSubExtendableBean(kclass, mainAttriName);
		
		if(subKclass==null) throw new RuntimeException("找不到该子表！");
		
		KObject subKobject = subKclass.newInstance();
		subKobject.set("id", UUID.randomUUID());
		
		List<Attribute> attributes = subKclass.getAttributes();
		for(int i=0;i<attributes.size();i++)
		{
			Attribute attribute = attributes.get(i);
			KObject defaultValue = attribute.getDefault();
			if(defaultValue!=null && defaultValue.isNull()==false && defaultValue.isEmpty()==false)
			{
				subKobject.set(attribute.getName(), defaultValue);
			}
		}

		return subKobject;
	}
	
	/**
	 * The three deprecated wrappers map to _simpleSave the same way save, saveNoLog and
	 * saveAndSpecifyLog map to _save.
	 */
	@Deprecated
	@Override
	public boolean simpleSaveNoLog(KObject newBizDataObject) {
		return _simpleSave(newBizDataObject,false,null ,null);
	}
	@Deprecated
	@Override
	public boolean simpleSave(KObject newBizDataObject) {
		return _simpleSave(newBizDataObject,true,null ,null);
	}
	@Deprecated
	@Override
	public boolean simpleSaveAndSpecifyLog(KObject newBizDataObject,String logContent) {
		return _simpleSave(newBizDataObject,true,logContent ,null);
	}
	@Deprecated
	@Override
	@Transactional
	public boolean _simpleSave(KObject newBizDataObject,Boolean isCreateLog,String logContent,String logExtend) {
		BillWorkSpaceHolder.createBillWorkSpace(null,false);
		try {
		
			billWorkSpace.put("bizDataObject", newBizDataObject);
			for(BillBasicTraitListener listener : listeners) {
				if(listener.beforeSave()==false)
					return false;
			}
		
			UUID bizDataId = newBizDataObject.getUuid("id");
		
			String _logContent = "";
			String _logExtend = "";
		
	    	List<CheckMsgItem> checkErrorInfo = new ArrayList<CheckMsgItem>();
	    	try	{
				newBizDataObject.validateAll();
			}
			catch(CompositeConstraintException e) {
				ConstraintException[] ceArray = e.getExceptions();
				if(ceArray!=null && ceArray.length>0) {
					for(ConstraintException ce : ceArray) {
						if(ce instanceof AttributeConstraintException) {
							AttributeConstraintException ace = (AttributeConstraintException)ce;
							CheckMsgItem cmi = new CheckMsgItem(ace.getAttribute().getName(),ace.getMessage());
							checkErrorInfo.add(cmi);
						}
					}
				}
			}
		
	    	if(checkErrorInfo.size()>0)
	    	{
	    		throw new ValidateErrorException(checkErrorInfo);
	    	}
    	
	    	// Set before the stored copy is loaded, so both the insert and the update path store
	    	// billState "save".
	    	newBizDataObject.set("billState", "save");
    	
			KObject bizDataObject = storeTraitImpl.load(bizDataId);
		
			// On insert, createTime, modifyTime, creator and org are filled only when null, so
			// values supplied by the caller are kept.
			if(bizDataObject ==null || bizDataObject.isNull())
			{
				if(newBizDataObject.isNull("createTime"))
					newBizDataObject.set("createTime", new Date());
				if(newBizDataObject.isNull("modifyTime"))
					newBizDataObject.set("modifyTime", new Date());
				if(newBizDataObject.isNull("creator"))
				{
					KObject creator = AminoContextHolder.getContext().getStaff();
					if(creator!=null && creator.isNull()==false)
						newBizDataObject.set("creator", creator);
				}
				if(newBizDataObject.isNull("org"))
				{
					KObject org = AminoContextHolder.getContext().getOrganization();
					if(org!=null && org.isNull()==false)
						newBizDataObject.set("org", org);
				}
				storeTraitImpl.simpleInsert(newBizDataObject);
				_logContent = "新建了这条数据。";
			}
			else
			{
				// 沿用已存储数据的版本号
				newBizDataObject.set("modifyTime", new Date());
				KObject modifier = AminoContextHolder.getContext().getStaff();
				if(modifier!=null && modifier.isNull()==false)
					newBizDataObject.set("modifier", modifier);
				// The stored version overrides whatever version the caller's object carries, so
				// the optimistic-lock check compares against the record as it was just read.
				newBizDataObject.set("version", bizDataObject.get("version"));

				GlobalChangeInfo globalChangeInfo = new GlobalChangeInfo();
				// The change set is worked out by comparing the stored object with the new one,
				// and the store then updates only what differs.
				BillDataChangRecordProcessor.generateGlobalChangeInfoByUpdateKObject(bizDataObject,newBizDataObject, subTableAnnotation, globalChangeInfo);

				storeTraitImpl.simpleUpdate(newBizDataObject, globalChangeInfo);
				_logContent = "编辑了这条数据。";
			}
		
			// The log text follows the same rule as directSave: a non-empty logContent replaces
			// the default text with the name.
			if(isCreateLog)
			{
				KObject staff = AminoContextHolder.getContext().getStaff();
				String person = "";
				if(staff!= null && staff.isNull() == false)
				{
					 person = staff.getString("name");
				}
			
				_logContent = person + _logContent;
			
				if(logContent!=null && !("".equals(logContent)))
				_logContent = logContent;
			
				if(logExtend!=null && !("".equals(logExtend)))
				_logExtend = logExtend;
			
				KObject log = logKClass.newInstance();
			
				log.set("module", BiztraitUtil.getExtendableBean(kclass).getName());
				log.set("businessObjectId", newBizDataObject.get("id"));
			
				log.set("logContent", _logContent);
				log.set("extendData", _logExtend);
				logService.addLog(log);	
				System.out.println("_simpleSaveCreateLog : "+isCreateLog+","+_logContent+","+_logExtend);
			}
		
			for(BillBasicTraitListener listener : listeners) {
				listener.afterSave();
			}
		
			return true;
		} finally {
			BillWorkSpaceHolder.destroyWorkSpace();
		}
	}

	@Override
	public boolean simpleCreateSave(KObject newBizDataObject,String logContent) {
		return _simpleCreateSave(newBizDataObject,logContent ,null);
	}
	
	/**
	 * Always inserts, with no validateAll call. creator, modifier and org are filled only when
	 * missing, but createTime and modifyTime are always overwritten. A log record is always
	 * written, whatever the caller wants.
	 */
	@Transactional
	public boolean _simpleCreateSave(KObject newBizDataObject,String logContent,String logExtend) {
		
		BillWorkSpaceHolder.createBillWorkSpace(null,false);
		try {
			billWorkSpace.put("bizDataObject", newBizDataObject);
		
			for(BillBasicTraitListener listener : listeners) {
				if(listener.beforeSave()==false)
					return false;
			}
		
			// 创建日志
			String _logContent = "";
			String _logExtend = "";
		
		
			//获取当前登录用户
			KObject staff = AminoContextHolder.getContext().getStaff();
			//设置创建人和编辑人
			if(staff!=null && !staff.isNull())
			{
				// Treats both a missing value and a null KObject as unset.
				if(newBizDataObject.get("creator")==null || newBizDataObject.get("creator").isNull())
					newBizDataObject.set("creator", staff);
				if(newBizDataObject.get("modifier")==null || newBizDataObject.get("modifier").isNull())
					newBizDataObject.set("modifier", staff);
			}
			//设置单据所属组织
			KObject org = AminoContextHolder.getContext().getOrganization();
			if(org!=null && !org.isNull())
			{
				if(newBizDataObject.get("org")==null || newBizDataObject.get("org").isNull())
					newBizDataObject.set("org", org);
			}

			// 设置创建和修改日期
			newBizDataObject.set("createTime",new Date());
			newBizDataObject.set("modifyTime",new Date());
			// 设置单据状态
			newBizDataObject.set("billState", "save");
			// 保存新建数据
			storeTraitImpl.simpleInsert(newBizDataObject);
		
		
			String person = "";
			if(staff!= null && staff.isNull() == false)
			{
				 person = staff.getString("name");
			}
			_logContent = person + "新建了这条数据。";
			
			if(logContent!=null && !("".equals(logContent)))
				_logContent = logContent;
			if(logExtend!=null && !("".equals(logExtend)))
				_logExtend = logExtend;
			
			//创建日志记录
			KObject log = logKClass.newInstance();
		
			log.set("module", BiztraitUtil.getExtendableBean(kclass).getName());
			log.set("businessObjectId", newBizDataObject.get("id"));
		
			log.set("logContent", _logContent);
			log.set("extendData", _logExtend);
			logService.addLog(log);	
		
			for(BillBasicTraitListener listener : listeners) {
				listener.afterSave();
			}
		
			return true;
		} finally {
			BillWorkSpaceHolder.destroyWorkSpace();
		}
		
	}
	
	@Override
	public boolean simpleModifySave(KObject newBizDataObject,String logContent, SubDatasChangeInfo changeInfo) {
		return _simpleModifySave(newBizDataObject,logContent,changeInfo,null);
	}
	
	/**
	 * The record must already exist in the store, since its version is read without a null check.
	 * No validateAll call is made. A changeInfo from the caller is used as given; otherwise one is
	 * computed by comparing the stored and new objects.
	 */
	@Transactional
	public boolean _simpleModifySave(KObject newBizDataObject,String logContent, SubDatasChangeInfo changeInfo,String logExtend)
	{

		BillWorkSpaceHolder.createBillWorkSpace(null,false);
		try {
			billWorkSpace.put("bizDataObject", newBizDataObject);
		
			// 调用监听器前置事件
			for(BillBasicTraitListener listener : listeners) {
				if(listener.beforeSave()==false)
					return false;
			}
		
			// 创建日志记录
			String _logContent = "";
			String _logExtend = "";
			// 获取数据id
			UUID bizDataId = newBizDataObject.getUuid("id");
			// 加载数据
			KObject bizDataObject = storeTraitImpl.load(bizDataId);
			// 设置编辑人，编辑日期，数据版本号
			KObject staff = AminoContextHolder.getContext().getStaff();
			if(staff!=null && !staff.isNull())
				newBizDataObject.set("modifier", staff);
			newBizDataObject.set("modifyTime", new Date());
			newBizDataObject.set("billState", "save");
			// The stored version is copied for the same reason as in _simpleSave: the
			// optimistic-lock check must compare against the version just read.
			newBizDataObject.set("version", bizDataObject.get("version"));
		
			// 未传入变更信息时，比较新旧数据生成
			if(changeInfo==null)
			{
				changeInfo = new SubDatasChangeInfo();
				changeInfo.generateSubDatasChangeInfoByUpdateKObject(bizDataObject,newBizDataObject,subTableAnnotation);
			}
		
			storeTraitImpl.simpleUpdate(newBizDataObject, changeInfo);
		
			String person = "";
			if(staff!= null && staff.isNull() == false)
			{
				 person = staff.getString("name");
			}
			_logContent = person + "编辑了这条数据。";
		
		
			if(logContent!=null && !("".equals(logContent)))
				_logContent = logContent;
			if(logExtend!=null && !("".equals(logExtend)))
				_logExtend = logExtend;
			//创建日志记录
			KObject log = logKClass.newInstance();
		
			log.set("module", BiztraitUtil.getExtendableBean(kclass).getName());
			log.set("businessObjectId", newBizDataObject.get("id"));
		
			log.set("logContent", _logContent);
			log.set("extendData", _logExtend);
			logService.addLog(log);	
		
			for(BillBasicTraitListener listener : listeners) {
				listener.afterSave();
			}
		
			return true;
		} finally {
			BillWorkSpaceHolder.destroyWorkSpace();
		}
	}


	/**
	 * The record is loaded and placed in the workspace before beforeDelete, so listeners can
	 * inspect what is about to be removed. A missing id throws before any listener runs.
	 */
	public boolean simpleDelete(UUID bizDataId) {
		
		BillWorkSpaceHolder.createBillWorkSpace(null,false);
		try {
		
			KObject bizDataObject = storeTraitImpl.load(bizDataId);
		
			if(bizDataObject==null)
				throw new RuntimeException("id为["+bizDataId.toString()+"]的数据不存在!");
		

		
			//3. 把对象放入当前工作空间，后续操作都是获取工作空间中的数据对象进行
			billWorkSpace.put("bizDataObject", bizDataObject);
		
			for(BillBasicTraitListener listener : listeners) {
				if(listener.beforeDelete()==false)
					return false;
			}
		
			storeTraitImpl.remove(bizDataId);
		
			for(BillBasicTraitListener listener : listeners) {
				listener.afterDelete();
			}
		
			return true;
		} finally {
			BillWorkSpaceHolder.destroyWorkSpace();
		}
	}
	
	@Override
	public BillDataVisitor getDataVisitor() {
		return visitor;
	}
	
	@Override
	public UUID createWorkSpace(String billDefineName)
	{
		// Opens a workspace for the named bill definition and returns its id. The stateful methods
		// work on this workspace until destoryWorkSpace is called.
		return BillWorkSpaceHolder.createBillWorkSpace(billDefineName).getId();
	}

	@Override
	public boolean destoryWorkSpace()
	{
		// Always returns true once the holder has dropped the current workspace.
		BillWorkSpaceHolder.destroyWorkSpace();
		return true;
	}


	/**
	 * The accessors below expose and replace the parent traits. Replacing one after
	 * completeBiztrait does not re-run the wiring that method did.
	 */
	public StoreTraitImpl getStoreTraitImpl() {
		return storeTraitImpl;
	}

	public void setStoreTraitImpl(StoreTraitImpl storeTraitImpl) {
		this.storeTraitImpl = storeTraitImpl;
	}

	public BillCodeTraitImpl getBillCodeTraitImpl() {
		return billCodeTraitImpl;
	}

	public void setBillCodeTraitImpl(BillCodeTraitImpl billCodeTraitImpl) {
		this.billCodeTraitImpl = billCodeTraitImpl;
	}

	public WorkflowBiztraitExecute getWorkflowBiztraitExecute() {
		return workflowBiztraitExecute;
	}

	public void setWorkflowBiztraitExecute(WorkflowBiztraitExecute workflowBiztraitExecute) {
		this.workflowBiztraitExecute = workflowBiztraitExecute;
	}

	public PrintTraitImpl getPrintTraitImpl() {
		return printTraitImpl;
	}

	public void setPrintTraitImpl(PrintTraitImpl printTraitImpl) {
		this.printTraitImpl = printTraitImpl;
	}

	public BillVersionDataTraitImpl getBillVersionDataTraitImpl() {
		return billVersionDataTraitImpl;
	}

	public void setBillVersionDataTraitImpl(BillVersionDataTraitImpl billVersionDataTraitImpl) {
		this.billVersionDataTraitImpl = billVersionDataTraitImpl;
	}





}
