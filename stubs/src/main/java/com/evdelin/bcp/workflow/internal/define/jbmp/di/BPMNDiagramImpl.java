// Stand-in for the host platform's BPMN workflow model: a diagram.
package com.evdelin.bcp.workflow.internal.define.jbmp.di;

import com.evdelin.bcp.workflow.define.bpmn.di.BPMNDiagram;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNPlane;

public class BPMNDiagramImpl implements BPMNDiagram {

	private String id;

	private BPMNPlane plane;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public BPMNPlane getPlane() {
		return plane;
	}

	@Override
	public void setPlane(BPMNPlane plane) {
		this.plane = plane;
	}
}
