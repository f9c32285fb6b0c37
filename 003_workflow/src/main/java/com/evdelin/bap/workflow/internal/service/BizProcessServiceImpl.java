/*
 * Records and queries business processes, the BAP-side records that tie a piece of business data
 * to a workflow engine process instance. startProcess starts the engine instance and then inserts
 * a RUNNING record that references the instance id. Later lookups and updates go straight to
 * BizProcessDao. The single-record getters return null, not a BizProcess, when the DAO gives back
 * null or an empty KObject.
 */
package com.evdelin.bap.workflow.internal.service;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.staff.BapContext;
import com.evdelin.bap.workflow.core.BapWorkflowDefinition;
import com.evdelin.bap.workflow.core.BizProcess;
import com.evdelin.bap.workflow.core.BizProcessState;
import com.evdelin.bap.workflow.dao.BizProcessDao;
import com.evdelin.bap.workflow.service.BizProcessService;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.core.ProcessInstance;
import com.evdelin.bcp.workflow.define.Workflow;
import com.evdelin.bcp.workflow.internal.define.StorageWorkflowImpl;
import com.evdelin.bcp.workflow.service.WorkflowService;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class BizProcessServiceImpl implements BizProcessService {
	@Autowired
	BizProcessDao bizProcessDao;
	@Autowired
	WorkflowService workflowService;
	@Autowired
	BapContext bapContext;

	/**
	 * Metadata bean name of the KClass used to create new business process records.
	 */
	private static final String BIZPROCESS_KCLASS = "com.evdelin.bap.workflow.datamodel.BizProcess";



	/**
	 * Starts the workflow with the parameters and stores the running business process of the bill,
	 * submitted now by the current staff and linked to the process instance.
	 */
	@Transactional
	@Override
	public void startProcess(String bizTypeName, UUID bizDataId, Workflow workflow, Map<String, Object> params) {
		// The workflow must be a StorageWorkflowImpl, since its workflowDefinition attribute
		// supplies the definition to start.
		KObject definition = ((StorageWorkflowImpl) workflow).toKObject().get("workflowDefinition");
		// The engine instance is started first because the record below needs its id.
		ProcessInstance processInstance = workflowService.startProcess(new BapWorkflowDefinition(definition), params);
		KObject process = Amino.getApplicationMetadataContext().getBean(BIZPROCESS_KCLASS, KClass.class).newInstance();
		process.set("id", UUID.randomUUID());
		process.set("bizTypeName", bizTypeName);
		process.set("bizDataId", bizDataId);
		process.set("submitter", bapContext.getCurrentStaff());
		process.set("submitTime", new Date());
		process.set("workflowState", BizProcessState.RUNNING.getValue());
		// The processInstance attribute holds an object of its declared type. A new instance
		// carrying only the engine id links the record, and lookups by instance id depend on this
		// link.
		KObject instance = process.getType().getAttribute("processInstance").getType().newInstance();
		instance.set("id", processInstance.getId());
		process.set("processInstance", instance);
		this.bizProcessDao.insert(process);
	}


	/**
	 * 更新业务流程阶段状态
	 *
	 * @param process 流程实例
	 */
	@Transactional
	@Override
	public void updateProcess(BizProcess process) {
		// Writes the whole record from its KObject form, for example the state and finish time set
		// by the completion listener.
		this.bizProcessDao.update(process.toKObject());
	}

	/**
	 * 获取业务流程阶段
	 *
	 * @param id 业务流程实例id
	 */
	@Override
	public BizProcess getBizProcess(UUID id) {
		KObject obj=this.bizProcessDao.getById(id);
		// The DAO may return either null or an empty KObject for no match; both become null.
		if(null==obj||obj.isNull()){
			return null;
		}
		return new BizProcess(obj);
	}

	/**
	 * 添加业务流程阶段
	 */
	@Transactional
	@Override
	public void addBizProcess(KObject kObject) {
		this.bizProcessDao.insert(kObject);
	}

	/**
	 * 更新业务流程阶段
	 */
	@Transactional
	@Override
	public void updateBizProcess(KObject kObject) {
		this.bizProcessDao.update(kObject);

	}

	/**
	 * 根据工作流实例id获取业务流程实例
	 */
	@Override
	public BizProcess getBizProcessByWorkflowProcessInstanceId(UUID processInstanceId) {
		KObject obj=this.bizProcessDao.getBizProcessByWorkflowProcessInstanceId(processInstanceId);
		if(null==obj||obj.isNull()){
			return null;
		}
		return new BizProcess(obj);
	}



	/**
	 * 根据工作流定义id和状态获取业务流程列表
	 */
	@Override
	public List<KObject> listBizProcessKObject(UUID workflowDefinitionId, List<BizProcessState> states) {
		return this.bizProcessDao.listBizProcessKObject(workflowDefinitionId, states);
	}

	/**
	 * 根据业务数据id获取业务流程列表
	 */
	@Override
	public List<KObject> listBizProcessKObject(UUID bizDataId) {
		return this.bizProcessDao.listBizProcess(bizDataId);
	}

	/**
	 * 根据processType以及该实例id，和submitUser获取BizProcess
	 */
	@Override
	public BizProcess getBizProcesByBizTypeNameAndSubmitUser(String bizTypeName, UUID bizDataId, UUID submitId) {
		// The DONE_WITH_REJECT state value is handed to the DAO along with the type name, data id
		// and submitter.
		KObject obj=this.bizProcessDao.getBizProcesByBizTypeNameAndSubmitUser(bizTypeName,bizDataId,submitId,BizProcessState.DONE_WITH_REJECT.getValue());
		if(null==obj||obj.isNull()){
			return null;
		}
		return new BizProcess(obj);
	}

	/**
	 * 根据业务数据id和状态获取业务流程列表，排除指定的工作流实例
	 */
	@Override
	public List<KObject> listBizProcessByBizDataIdAndStateAndNoProcessInstanceId(UUID bizDataId, BizProcessState bizProcessState, UUID processInstanceId) {
		return this.bizProcessDao.listBizProcessByBizDataIdAndStateAndNoProcessInstanceId(bizDataId,bizProcessState,processInstanceId);
	}

	/**
	 * 根据processType以及该实例id获取BizProcess
	 */
	@Override
	public BizProcess getBizProcesByBizTypeName(String bizTypeName, UUID bizDataId) {
		// Same as the lookup above but without a submitter, again passing the DONE_WITH_REJECT
		// value to the DAO.
		KObject obj=this.bizProcessDao.getBizProcesByBizTypeName(bizTypeName,bizDataId,BizProcessState.DONE_WITH_REJECT.getValue());
		if(null==obj||obj.isNull()){
			return null;
		}
		return new BizProcess(obj);
	}
}
