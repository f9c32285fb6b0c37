/*
 * Creates and updates workflow definitions. A WorkflowObj is converted into a BPMN definition,
 * serialised to XML and stored on the caller's KObject together with audit fields, and the KObject
 * is then handed to WorkflowDefinitionService. Creation first appends a tenant-id parameter to the
 * first process and then runs the shared conversion. The full update regenerates the XML, while
 * the KObject-only update refreshes just the modification fields.
 */
package com.evdelin.bap.workflow.internal.service;

import com.evdelin.bap.staff.BapContext;
import com.evdelin.bap.workflow.core.BapWorkflowDefinition;
import com.evdelin.bap.workflow.json.ProcessParameterObj;
import com.evdelin.bap.workflow.json.WorkflowObj;
import com.evdelin.bap.workflow.service.BapWorkflowDefinitionService;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.define.bpmn.BPMNDefinition;
import com.evdelin.bcp.workflow.internal.define.jbmp.xml.BPMNSemanticModule;
import com.evdelin.bcp.workflow.service.WorkflowDefinitionService;

import java.util.Date;
import java.util.UUID;

import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * 工作流定义Service实现
 */
public class BapWorkflowDefinitionServiceImpl implements BapWorkflowDefinitionService {
	@Autowired
	private WorkflowDefinitionService workflowDefinitionService;
	@Autowired
	private BapContext bapContext;


	@Override
	public BapWorkflowDefinition getWorkflowDefinitionById(UUID id) {
		// Wraps the KObject form of the engine's definition so callers get the BAP type.
		return new BapWorkflowDefinition(workflowDefinitionService.getWorkflowDefinitionById(id).toKObject());
	}

	@Transactional
	private void internalCreateWorkflowDefinition(KObject kObject, WorkflowObj workflowObj) {
		//将json对象转换为bpmnDef对象
		BPMNDefinition bpmnDef = workflowObj.toBPMNDefinition();
		//序列化成为bpmnXml文本
		Element root = new BPMNSemanticModule().serialize(bpmnDef);
		// Only the generated XML text is stored; the WorkflowObj itself is not saved.
		String bpmnXml = root.asXML();
		kObject.set("bpmnXml", bpmnXml);
		kObject.set("name", workflowObj.name);
		kObject.set("createTime", new Date());
		kObject.set("modifyTime", new Date());
		// Creator and modifier are both the current staff, and both timestamps are now. A failure
		// reading the staff is rethrown unchecked, so creation stops before the definition is
		// stored.
		try {
			kObject.set("creator", bapContext.getCurrentStaff());
			kObject.set("modifier", bapContext.getCurrentStaff());
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		workflowDefinitionService.createWorkflowDefinition(kObject);
	}


	@Override
	@Transactional
	public void createWorkflowDefinition(WorkflowObj workflowObj, KObject kObject) {
		//在index=0 process的参数列表添加tenantId参数
		ProcessParameterObj param = new ProcessParameterObj();
		param.key = "tenant-id";
		param.name = "tenant-id";
		param.type = "string";
		// The new array is one slot longer than the first process's parameters. For example, 2
		// existing parameters give a 3-slot array with indexes 0 and 1 copied and tenant-id at
		// index 2.
		ProcessParameterObj[] newProcessParams = new ProcessParameterObj[workflowObj.processes[0].processParameters.length + 1];
		for (int i = 0; i < newProcessParams.length - 1; i++) {
			newProcessParams[i] = workflowObj.processes[0].processParameters[i];
		}
		newProcessParams[newProcessParams.length - 1] = param;
		// This changes the caller's WorkflowObj, so the added parameter stays after the call, and
		// calling again appends another tenant-id.
		workflowObj.processes[0].processParameters = newProcessParams;

		internalCreateWorkflowDefinition(kObject, workflowObj);
	}

	/**
	 * 根据工作流定义对象更新工作流定义（包含bpmnXml）
	 *
	 * @param workflowObj 工作流定义对象
	 */
	@Override
	@Transactional
	public void updateWorkflowDefinition(WorkflowObj workflowObj, KObject kObject) {
		kObject.set("modifyTime", new Date());
		// Unlike creation, a failure to read the current staff is only printed, and the update
		// goes ahead without a new modifier.
		try {
			kObject.set("modifier", bapContext.getCurrentStaff());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The whole BPMN XML is regenerated from the object and replaces the stored text.
		BPMNDefinition bpmnDef = workflowObj.toBPMNDefinition();
		Element root = new BPMNSemanticModule().serialize(bpmnDef);
		String bpmnXml = root.asXML();
		kObject.set("bpmnXml", bpmnXml);
		workflowDefinitionService.updateWorkflowDefinition(kObject);
	}

	/**
	 * 更新工作流定义（没有包含节点具体定义内容）
	 *
	 * @param kObject KObject对象
	 */
	@Override
	@Transactional
	public void updateWorkflowDefinition(KObject kObject) {
		kObject.set("modifyTime", new Date());
		try {
			kObject.set("modifier", bapContext.getCurrentStaff());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only modifyTime and modifier change here. Any bpmnXml already on the KObject is stored
		// as it stands.
		workflowDefinitionService.updateWorkflowDefinition(kObject);
	}

}
