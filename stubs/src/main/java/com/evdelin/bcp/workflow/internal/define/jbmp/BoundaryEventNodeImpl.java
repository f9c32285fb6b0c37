// Stand-in for the host platform's BPMN workflow model: a boundary event.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import java.util.ArrayList;
import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.BoundaryEventNode;
import com.evdelin.bcp.workflow.define.bpmn.DataOutput;
import com.evdelin.bcp.workflow.define.bpmn.ext.Caller;

public class BoundaryEventNodeImpl extends CatchEventNodeImpl implements BoundaryEventNode {

	private String attachedToRef;

	private Caller onOccurAction;

	private final List<DataOutput> dataOutputs = new ArrayList<>();

	@Override
	public String getAttachedToRef() {
		return attachedToRef;
	}

	@Override
	public void setAttachedToRef(String attachedToRef) {
		this.attachedToRef = attachedToRef;
	}

	@Override
	public Caller getOnOccurAction() {
		return onOccurAction;
	}

	@Override
	public void setOnOccurAction(Caller action) {
		this.onOccurAction = action;
	}

	@Override
	public List<DataOutput> getDataOutputs() {
		return dataOutputs;
	}

	@Override
	public void addDataOutput(DataOutput output) {
		dataOutputs.add(output);
	}
}
