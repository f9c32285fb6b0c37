// Stand-in for the host platform's stored workflow: a view over its row
// (com.evdelin.bcp.workflow.datamodel.Workflow), whose model is read from the stored definition text.
package com.evdelin.bcp.workflow.internal.define;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.core.StorageWorkflow;
import com.evdelin.bcp.workflow.define.bpmn.BPMNDefinition;
import com.evdelin.bcp.workflow.internal.define.jbmp.xml.BPMNSemanticModule;

public class StorageWorkflowImpl implements StorageWorkflow {

	/** The stored class of workflows. */
	public static final String KCLASS = "com.evdelin.bcp.workflow.datamodel.Workflow";

	private final KObject kobject;

	public StorageWorkflowImpl(KObject kobject) {
		this.kobject = kobject;
	}

	public KObject toKObject() {
		return kobject;
	}

	@Override
	public String getName() {
		return kobject.getString("name");
	}

	@Override
	public String getVersion() {
		return kobject.getString("definitionVersion");
	}

	@Override
	public String getOriginalDefinition() {
		return kobject.getString("originalDefinition");
	}

	@Override
	public BPMNDefinition getBpmnDefinition() {
		return new BPMNSemanticModule().deserialize(getOriginalDefinition());
	}
}
