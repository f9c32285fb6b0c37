// Stand-in for the host platform's BPMN workflow model: shared output set and output associations of the catching events.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import java.util.ArrayList;
import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.CatchEventNode;
import com.evdelin.bcp.workflow.define.bpmn.DataOutput;
import com.evdelin.bcp.workflow.define.bpmn.DataOutputAssociation;

public abstract class CatchEventNodeImpl extends EventNodeImpl implements CatchEventNode {

	private final List<DataOutput> outputSet = new ArrayList<>();

	private final List<DataOutputAssociation> dataOutputAssociations = new ArrayList<>();

	@Override
	public List<DataOutput> getOutputSet() {
		return outputSet;
	}

	/** Adds to the output set. */
	public void addOutput(DataOutput output) {
		outputSet.add(output);
	}

	@Override
	public List<DataOutputAssociation> getDataOutputAssociations() {
		return dataOutputAssociations;
	}

	@Override
	public void addDataOutputAssociation(DataOutputAssociation association) {
		dataOutputAssociations.add(association);
	}
}
