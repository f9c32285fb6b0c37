// Stand-in for the host platform's workflow storage, on the stored workflow rows.
package com.evdelin.bcp.workflow.internal.service;

import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.define.Workflow;
import com.evdelin.bcp.workflow.define.WorkflowDefinition;
import com.evdelin.bcp.workflow.internal.define.StorageWorkflowImpl;
import com.evdelin.bcp.workflow.service.WorkflowStorageService;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate5.HibernateOperations;

public class WorkflowStorageServiceImpl implements WorkflowStorageService {

	@Autowired
	private HibernateOperations template;

	@Override
	public List<Workflow> listWorkflowByWorkflowDefinitionId(UUID workflowDefinitionId) {
		List<KObject> rows = template.execute(session -> session.createQuery("from " + StorageWorkflowImpl.KCLASS
				+ " w where w.workflowDefinition.id = :definitionId order by w.definitionVersion desc", KObject.class)
				.setParameter("definitionId", workflowDefinitionId).getResultList());
		return rows.stream().map(StorageWorkflowImpl::new).collect(Collectors.toList());
	}

	@Override
	public Workflow createWorkflow(WorkflowDefinition definition) {
		KObject workflow = Amino.getApplicationMetadataContext().getBean(StorageWorkflowImpl.KCLASS, KClass.class).newInstance();
		workflow.set("id", UUID.randomUUID());
		workflow.set("name", definition.getName());
		workflow.set("definitionVersion", 1);
		workflow.set("originalDefinition", definition.getDefinitionContent());
		workflow.set("workflowDefinition", definition.toKObject());
		workflow.set("deployed", false);
		template.save(StorageWorkflowImpl.KCLASS, workflow);
		return new StorageWorkflowImpl(workflow);
	}

	@Override
	public void updateWorkflow(KObject workflow) {
		template.update(StorageWorkflowImpl.KCLASS, workflow);
	}
}
