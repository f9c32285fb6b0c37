// Stand-in for the host platform's workflow definition storage, on the stored definition rows.
package com.evdelin.bcp.workflow.internal.service;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.define.WorkflowDefinition;
import com.evdelin.bcp.workflow.service.WorkflowDefinitionService;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate5.HibernateOperations;

public class WorkflowDefinitionServiceImpl implements WorkflowDefinitionService {

	@Autowired
	private HibernateOperations template;

	@Override
	public WorkflowDefinition getWorkflowDefinitionById(UUID id) {
		KObject definition = (KObject) template.get(WorkflowDefinition.KCLASS, id);
		return definition == null ? null : new WorkflowDefinition(definition);
	}

	@Override
	public void createWorkflowDefinition(KObject definition) {
		if (definition.get("id").isNull()) {
			definition.set("id", UUID.randomUUID());
		}
		template.save(WorkflowDefinition.KCLASS, definition);
	}

	@Override
	public void updateWorkflowDefinition(KObject definition) {
		template.merge(WorkflowDefinition.KCLASS, definition);
	}
}
