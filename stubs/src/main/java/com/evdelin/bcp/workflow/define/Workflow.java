// Stand-in for the host platform's deployed workflow: a named, versioned BPMN definition.
package com.evdelin.bcp.workflow.define;

import com.evdelin.bcp.workflow.define.bpmn.BPMNDefinition;

public interface Workflow {

	String getName();

	BPMNDefinition getBpmnDefinition();

	String getVersion();
}
