package com.evdelin.bap.workflow.dao;

import com.evdelin.bap.workflow.core.BizProcess;
import com.evdelin.bap.workflow.core.BizProcessState;
import com.evdelin.bcp.type.KObject;

import java.util.List;
import java.util.UUID;

/** 业务流程持久化接口
 * 
 *
 */
public interface BizProcessDao {
	
	/**
	 * Saves a generic KObject as a new row. insertBizProcess takes a BizProcess instead, and both
	 * end in the same Hibernate save.
	 */
	void insert(KObject kObject);
	
	/**
	 * The implementation delegates to HibernateOperations.update, which attaches the object to the
	 * session. So the object must already carry an identifier.
	 */
	void update(KObject kObject);

    /** 新增一条业务流程数据
     *
     *@param bizProcess
     */
    void insertBizProcess(BizProcess bizProcess);

    /** 根据ID获取业务流程数据
     *
     *@param id ID
     */
    KObject getById(UUID id);

    /** 根据工作流流程ID获取业务流程数据
     *
     *@param processInstanceId 工作流流程ID
     */
    KObject getBizProcessByWorkflowProcessInstanceId(UUID processInstanceId);

    /** 根据业务数据ID，获取业务流程数据集合
     *
     *@param bizDataId 业务数据ID
     */
    List<KObject> listBizProcess(UUID bizDataId);

    
    /**根据流程定义ID和流程状态列表，获取业务流程数据
     * @param workflowDefinitionId
     * @param states
     * @return
     */
    List<KObject> listBizProcessKObject(UUID workflowDefinitionId, List<BizProcessState> states);
    
    /**根据提交人获取业务流程
     * @param bizTypeName
     * @param bizDataId
     * @param submitId
     * @param workflowState
     * @return
     */
    KObject getBizProcesByBizTypeNameAndSubmitUser(String bizTypeName, UUID bizDataId, UUID submitId, int workflowState);
    

    /** 根据业务数据ID和业务流程状态，获取不属于指定工作流流程的业务流程数据
     *
     *@param bizDataId 业务数据ID
     */
    List<KObject> listBizProcessByBizDataIdAndStateAndNoProcessInstanceId(UUID bizDataId, BizProcessState bizProcessState, UUID processInstanceId);

	/**
	 * @param bizTypeName
	 * @param bizDataId
	 * @param workflowState 流程状态
	 * @return
	 */
	KObject getBizProcesByBizTypeName(String bizTypeName, UUID bizDataId, int workflowState);
    

}
