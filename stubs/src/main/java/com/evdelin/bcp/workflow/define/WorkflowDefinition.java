// Stand-in for the host platform's workflow definition: a view over its stored row
// (com.evdelin.bcp.workflow.datamodel.WorkflowDefinition), whose bpmnXml is the definition text.
package com.evdelin.bcp.workflow.define;

import com.evdelin.bcp.type.KObject;

import java.util.UUID;

public class WorkflowDefinition {

	/** The stored class of workflow definitions. */
	public static final String KCLASS = "com.evdelin.bcp.workflow.datamodel.WorkflowDefinition";

	private final KObject kobject;

	public WorkflowDefinition(KObject kobject) {
		this.kobject = kobject;
	}

	public UUID getId() {
		return kobject.getUuid("id");
	}

	public String getName() {
		return kobject.getString("name");
	}

	public String getDefinitionContent() {
		return kobject.getString("bpmnXml");
	}

	public KObject toKObject() {
		return kobject;
	}
}
