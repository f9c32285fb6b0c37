// Stand-in for the host platform's BPMN workflow model: a signal.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.ItemDefinition;
import com.evdelin.bcp.workflow.define.bpmn.Signal;

public class SignalImpl implements Signal {

	private String id;

	private String name;

	private ItemDefinition structure;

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

	@Override
	public ItemDefinition getStructure() {
		return structure;
	}

	public void setStructure(ItemDefinition structure) {
		this.structure = structure;
	}

	/** By id, a null id first. */
	@Override
	public int compareTo(Signal o) {
		return NodeImpl.BY_ID.compare(id, o.getId());
	}
}
