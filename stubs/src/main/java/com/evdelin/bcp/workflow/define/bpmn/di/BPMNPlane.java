// Stand-in for the host platform's BPMN workflow model: the diagram plane of a process.
package com.evdelin.bcp.workflow.define.bpmn.di;

import com.evdelin.bcp.workflow.define.bpmn.WorkflowProcess;

public interface BPMNPlane extends Plane {

	String getId();

	void setId(String id);

	String getBpmnElement();

	void setBpmnElement(String bpmnElement);

	void setProcess(WorkflowProcess process);
}
