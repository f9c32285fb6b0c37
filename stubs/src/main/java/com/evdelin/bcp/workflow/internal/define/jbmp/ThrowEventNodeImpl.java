// Stand-in for the host platform's BPMN workflow model: shared input set and input associations of the throwing events.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import java.util.ArrayList;
import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.DataInput;
import com.evdelin.bcp.workflow.define.bpmn.DataInputAssociation;
import com.evdelin.bcp.workflow.define.bpmn.ThrowEventNode;

public abstract class ThrowEventNodeImpl extends EventNodeImpl implements ThrowEventNode {

	private final List<DataInput> inputSet = new ArrayList<>();

	private final List<DataInputAssociation> dataInputAssociations = new ArrayList<>();

	@Override
	public List<DataInput> getInputSet() {
		return inputSet;
	}

	/** Adds to the input set. */
	public void addInput(DataInput input) {
		inputSet.add(input);
	}

	@Override
	public List<DataInputAssociation> getDataInputAssociations() {
		return dataInputAssociations;
	}

	@Override
	public void addDataInputAssociation(DataInputAssociation association) {
		dataInputAssociations.add(association);
	}
}
