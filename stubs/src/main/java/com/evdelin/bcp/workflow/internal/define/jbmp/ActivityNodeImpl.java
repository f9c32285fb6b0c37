// Stand-in for the host platform's BPMN workflow model: shared IO specification and data associations of the activities.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import java.util.ArrayList;
import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.ActivityNode;
import com.evdelin.bcp.workflow.define.bpmn.DataInputAssociation;
import com.evdelin.bcp.workflow.define.bpmn.DataOutputAssociation;
import com.evdelin.bcp.workflow.define.bpmn.IoSpecification;

public abstract class ActivityNodeImpl extends NodeImpl implements ActivityNode {

	private IoSpecification ioSpecification;

	private final List<DataInputAssociation> dataInputAssociations = new ArrayList<>();

	private final List<DataOutputAssociation> dataOutputAssociations = new ArrayList<>();

	@Override
	public IoSpecification getIoSpecification() {
		return ioSpecification;
	}

	@Override
	public void setIoSpecification(IoSpecification ioSpecification) {
		this.ioSpecification = ioSpecification;
	}

	@Override
	public List<DataInputAssociation> getDataInputAssociations() {
		return dataInputAssociations;
	}

	@Override
	public void addDataInputAssociation(DataInputAssociation association) {
		dataInputAssociations.add(association);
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
