// Stand-in for the host platform's BPMN workflow model: shared id and name of the element implementations.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.NodeElement;

public abstract class NodeElementImpl implements NodeElement {

	private String id;

	private String name;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
