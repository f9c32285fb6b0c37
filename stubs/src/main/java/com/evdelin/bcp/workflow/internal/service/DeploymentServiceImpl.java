// Stand-in for the host platform's workflow deployment: a deployed workflow is a stored workflow
// row marked deployed.
package com.evdelin.bcp.workflow.internal.service;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.define.Workflow;
import com.evdelin.bcp.workflow.internal.define.StorageWorkflowImpl;
import com.evdelin.bcp.workflow.service.DeploymentService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate5.HibernateOperations;

public class DeploymentServiceImpl implements DeploymentService {

	@Autowired
	private HibernateOperations template;

	@Override
	public boolean isDeployed(Workflow workflow) {
		KObject row = ((StorageWorkflowImpl) workflow).toKObject();
		Long count = template.execute(session -> session.createQuery("select count(*) from " + StorageWorkflowImpl.KCLASS
				+ " w where w.workflowDefinition.id = :definitionId and w.definitionVersion = :version and w.deployed = true", Long.class)
				.setParameter("definitionId", row.get("workflowDefinition").getUuid("id"))
				.setParameter("version", row.getInt("definitionVersion")).getSingleResult());
		return count > 0;
	}

	@Override
	public void deploy(Workflow workflow) {
		KObject row = ((StorageWorkflowImpl) workflow).toKObject();
		row.set("deployed", true);
		template.update(StorageWorkflowImpl.KCLASS, row);
	}
}
