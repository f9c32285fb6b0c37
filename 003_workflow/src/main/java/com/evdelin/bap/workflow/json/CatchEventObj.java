/*
 * Moves a catch event's outputs between the model and JSON. Reading copies the model's output set.
 * Filling runs the event-level fill first, so the node id exists before output ids are derived
 * from it.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.CatchEventNode;
import com.evdelin.bcp.workflow.define.bpmn.DataOutput;
import com.evdelin.bcp.workflow.define.bpmn.DataOutputAssociation;
import com.evdelin.bcp.workflow.internal.define.jbmp.DataOutputAssociationImpl;

public abstract class CatchEventObj extends EventObj {
	
	public IoPropObj[] outputs;

	public CatchEventObj() {
	}

	public CatchEventObj(CatchEventNode model) {
		super(model);
		
		this.outputs = model.getOutputSet().stream().map(IoPropObj::new).toArray(IoPropObj[]::new);
	}
	
	/**
	 * Each named output gets an id like "node-Output-name", goes into the output set, and gets an
	 * association from that id to the bare name.
	 */
	protected void fill(CatchEventNode model) {
		super.fill(model);
		
		// Unlike the activity case, outputs are appended to the model's existing output set rather
		// than to a new specification, and entries with an empty name are skipped.
		if (this.outputs != null && this.outputs.length > 0) {
			for (int i = 0; i < this.outputs.length; i++) {
				if (this.outputs[i].exists()) {
					DataOutput output = this.outputs[i].toDataOutput();
					output.setId(model.getId() + "-Output-" + output.getName());
					model.getOutputSet().add(output);
				
					DataOutputAssociation assoc = new DataOutputAssociationImpl();
					assoc.setSourceRef(output.getId());
					assoc.setSource(output);
					assoc.setTargetRef(output.getName());
					model.addDataOutputAssociation(assoc);
				}
			}
		}
	}
}
