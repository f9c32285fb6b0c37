// Stand-in for the host platform's BPMN workflow model: a diagram plane.
package com.evdelin.bcp.workflow.internal.define.jbmp.di;

import java.util.ArrayList;
import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.WorkflowProcess;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNPlane;
import com.evdelin.bcp.workflow.define.bpmn.di.DiagramElement;

public class BPMNPlaneImpl implements BPMNPlane {

	private String id;

	private String bpmnElement;

	private WorkflowProcess process;

	private final List<DiagramElement> elements = new ArrayList<>();

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getBpmnElement() {
		return bpmnElement;
	}

	@Override
	public void setBpmnElement(String bpmnElement) {
		this.bpmnElement = bpmnElement;
	}

	@Override
	public void setProcess(WorkflowProcess process) {
		this.process = process;
	}

	@Override
	public List<DiagramElement> getElements() {
		return elements;
	}

	@Override
	public void addElement(DiagramElement element) {
		elements.add(element);
	}
}
