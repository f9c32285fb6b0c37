/*
 * Adds versioned saving and logging to a bill model annotated with BillVersionDataAnnotation,
 * delegating saving, loading and storage to a BillBasicTraitImpl. Each method that writes a
 * version draws a fresh random UUID that serves both as the version id passed to createVersion and
 * as the log's extension text, which links the log entry to its version. Methods without the
 * simple prefix version the object held by the data visitor, while simpleCreateLogAndVersion and
 * simpleCreateVersion load the bill by id from the store. initBiztrait and setBillBasicTraitImpl
 * must both run before any other method, because the annotation check and the delegation
 * dereference their fields.
 */
package com.evdelin.bap.biztrait.billbasic.impl;

import com.evdelin.bap.biztrait.billbasic.changeInfo.SubDatasChangeInfo;
import com.evdelin.bap.log.service.LogService;
import com.evdelin.bcp.biz.BiztraitExecuteSupport;
import com.evdelin.bcp.biz.BusinessException;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 单据多版本管理
 */
public class BillVersionDataTraitImpl implements BiztraitExecuteSupport {

	private KClass kclass;// 数据实体模型
	/**
	 * Set through setBillBasicTraitImpl rather than injected; every method except initBiztrait,
	 * completeBiztrait and the setter dereferences it.
	 */
	private BillBasicTraitImpl billBasicTraitImpl;

	@Autowired
	@Qualifier(value = "com.evdelin.bap.biztrait.datamodel.BillVersionDataAnnotation")
	private KAnnotation billVersionDataAnnotation;
	@Autowired
	@Qualifier(value = "com.evdelin.bap.log.datamodel.Log")
	KClass logKClass;
	@Autowired
	@Qualifier(value = "com.evdelin.bap.log.internal.service.LogServiceImpl")
	LogService logService;

	@Override
	public void initBiztrait(KClass kClass, String config) {
		// The config text is ignored; only the model is kept, for the annotation check and as the
		// log's module name.
		this.kclass = kClass;
	}

	@Override
	public void completeBiztrait() {
	}

	public void setBillBasicTraitImpl(BillBasicTraitImpl billBasicTraitImpl) {
		this.billBasicTraitImpl = billBasicTraitImpl;
	}

	/**
	 * 校验是否支持多版本
	 */
	private void checkSupportBillVersionData() {
		// Every versioning method calls this first, so an unannotated model throws before anything is
		// saved, logged or versioned.
		if (!kclass.isAnnotationPresent(billVersionDataAnnotation)) { throw new BusinessException("编辑的数据模型未标注使用多版本!"); }
	}

	/**
	 * 保存单据，记录日志，记录版本
	 * 
	 * @param logContent
	 * @return
	 */
	public boolean saveCreateLogAndVersion(String logContent) {
		this.checkSupportBillVersionData();
		// Generated before saving, so the same id can go into the save's log as extension data and
		// then to createVersion.
		UUID kobjectVdId = UUID.randomUUID();

		String _logExtend = kobjectVdId.toString();
		billBasicTraitImpl._save(true, logContent, _logExtend);
		KObject bizData = billBasicTraitImpl.getDataVisitor()
				.getBizDataObject();
		// The visitor's object is read after _save returns, so any change the save makes to it is
		// included in the version.
		billBasicTraitImpl.getStoreTraitImpl().createVersion(bizData,
				kobjectVdId);
		return true;
	}

	/**
	 * 记录日志，记录版本
	 * 
	 * @return
	 */
	public Boolean createLogAndVersion(String logContent) {
		this.checkSupportBillVersionData();
		KObject bizData = billBasicTraitImpl.getDataVisitor()
				.getBizDataObject();
		UUID kobjectVdId = UUID.randomUUID();

		// Default content, used when logContent is null or empty.
		String _logContent = "修改了一条单据数据！";
		String _logExtend = kobjectVdId.toString();
		if (logContent != null && !"".equals(logContent)) {
			_logContent = logContent;
		}
		// The log row is built here directly instead of through a save; its extendData holds the
		// same UUID that is passed to createVersion below.
		KObject log = logKClass.newInstance();
		log.set("module", this.kclass.getName());// 模块名称
		log.set("businessObjectId", bizData.get("id"));// 单据id
		log.set("logContent", _logContent);// 操作
		log.set("extendData", _logExtend);// 扩展日志（历史版本id）
		logService.addLog(log);
		// 添加版本
		billBasicTraitImpl.getStoreTraitImpl().createVersion(bizData,
				kobjectVdId);
		return true;
	}

	/**
	 * 记录版本
	 * 
	 * @return
	 */
	public Boolean createVersion() {
		this.checkSupportBillVersionData();
		// Versions the in-memory visitor object without saving or logging it.
		UUID kobjectVdId = UUID.randomUUID();
		KObject bizData = billBasicTraitImpl.getDataVisitor()
				.getBizDataObject();
		// 添加版本
		billBasicTraitImpl.getStoreTraitImpl().createVersion(bizData,
				kobjectVdId);
		return true;
	}

	public boolean simpleCreateSaveAndVersion(KObject newBizDataObject,
			String logContent) {
		this.checkSupportBillVersionData();
		UUID kobjectVdId = UUID.randomUUID();

		String _logExtend = kobjectVdId.toString();
		// The save and the version both use the caller's object.
		billBasicTraitImpl._simpleCreateSave(newBizDataObject, logContent,
				_logExtend);
		billBasicTraitImpl.getStoreTraitImpl().createVersion(newBizDataObject,
				kobjectVdId);
		return true;
	}

	public boolean simpleModifySaveAndVersion(KObject newBizDataObject,
			String logContent, SubDatasChangeInfo changeInfo) {
		this.checkSupportBillVersionData();
		UUID kobjectVdId = UUID.randomUUID();

		String _logExtend = kobjectVdId.toString();
		billBasicTraitImpl._simpleModifySave(newBizDataObject, logContent,
				changeInfo, _logExtend);
		// 有子表变更信息时，重新加载保存后的完整数据再记录版本
		if (changeInfo != null) {
			UUID bizDataId = newBizDataObject.getUuid("id");
			// simpleLoad replaces the caller's object, so the version is built from the reloaded
			// data rather than from the argument.
			KObject bizDataObject = billBasicTraitImpl.simpleLoad(bizDataId);
			newBizDataObject = bizDataObject;
		}
		billBasicTraitImpl.getStoreTraitImpl().createVersion(newBizDataObject,
				kobjectVdId);
		return true;
	}

	@Deprecated
	public boolean simpleSaveCreateLogAndVersion(KObject newBizDataObject,
			String logContent) {
		this.checkSupportBillVersionData();
		UUID kobjectVdId = UUID.randomUUID();

		String _logExtend = kobjectVdId.toString();
		billBasicTraitImpl._simpleSave(newBizDataObject, true, logContent,
				_logExtend);
		billBasicTraitImpl.getStoreTraitImpl().createVersion(newBizDataObject,
				kobjectVdId);
		return true;
	}

	public Boolean simpleCreateLogAndVersion(String logContent, UUID bizDataId) {
		this.checkSupportBillVersionData();
		// Loads the stored bill by id instead of using the visitor, so unsaved in-memory edits are
		// not part of the version.
		KObject bizData = billBasicTraitImpl.getStoreTraitImpl()
				.load(bizDataId);
		UUID kobjectVdId = UUID.randomUUID();

		String _logContent = "修改了一条单据数据！";
		String _logExtend = kobjectVdId.toString();
		if (logContent != null && !"".equals(logContent)) {
			_logContent = logContent;
		}
		KObject log = logKClass.newInstance();
		log.set("module", this.kclass.getName());// 模块名称
		log.set("businessObjectId", bizData.get("id"));// 单据id
		log.set("logContent", _logContent);// 操作
		log.set("extendData", _logExtend);// 扩展日志（历史版本id）
		logService.addLog(log);
		// 添加版本
		billBasicTraitImpl.getStoreTraitImpl().createVersion(bizData,
				kobjectVdId);
		return true;
	}

	public Boolean simpleCreateVersion(UUID bizDataId) {
		this.checkSupportBillVersionData();
		UUID kobjectVdId = UUID.randomUUID();
		KObject bizData = billBasicTraitImpl.getStoreTraitImpl()
				.load(bizDataId);
		billBasicTraitImpl.getStoreTraitImpl().createVersion(bizData,
				kobjectVdId);
		return true;
	}

	/**
	 * 根据多版本虚拟单据id获取数据
	 * 
	 * @return
	 */
	public KObject getVersionBizData(UUID versionBizDataId) {
		// Looks up a stored version by an id that one of the create methods generated.
		this.checkSupportBillVersionData();
		return billBasicTraitImpl.getStoreTraitImpl().getVersionBizData(
				versionBizDataId);
	}
}
