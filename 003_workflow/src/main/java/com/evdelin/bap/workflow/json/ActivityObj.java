/*
 * Converts an activity node's input/output specification to and from a JSON form made of named,
 * typed inputs and outputs. The model constructor copies each input and output into an IoPropObj.
 * fill first runs the node-level fill, which sets the id and name. It then builds a new
 * specification, derives each entry's id from the node id and links each entry to its bare name
 * through an association.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.ActivityNode;
import com.evdelin.bcp.workflow.define.bpmn.DataInput;
import com.evdelin.bcp.workflow.define.bpmn.DataInputAssociation;
import com.evdelin.bcp.workflow.define.bpmn.DataOutput;
import com.evdelin.bcp.workflow.define.bpmn.DataOutputAssociation;
import com.evdelin.bcp.workflow.define.bpmn.IoSpecification;
import com.evdelin.bcp.workflow.internal.define.jbmp.DataInputAssociationImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.DataOutputAssociationImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.IoSpecificationImpl;

public abstract class ActivityObj extends NodeObj {
	
	public IoPropObj[] inputs;
	
	public IoPropObj[] outputs;

	public ActivityObj() {
	}

	/**
	 * Leaves inputs and outputs null when the node has no specification.
	 */
	public ActivityObj(ActivityNode model) {
		super(model);
		
		IoSpecification ioSpec = model.getIoSpecification();
		if (ioSpec != null) {
			inputs = ioSpec.getInputSet().stream().map(IoPropObj::new).toArray(IoPropObj[]::new);
			outputs = ioSpec.getOutputSet().stream().map(IoPropObj::new).toArray(IoPropObj[]::new);
		}
	}

	protected void fill(ActivityNode model) {
		super.fill(model);
		
		// A new spec is built rather than the old one edited. It replaces the model's spec only
		// when at least one named input or output was added, so an all-empty list keeps the
		// model's existing spec.
		IoSpecificationImpl ioSpec = new IoSpecificationImpl();
		boolean exists = false;
		if (inputs != null && inputs.length > 0) {
			for (int i = 0; i < inputs.length; i++) {
				if (inputs[i].exists()) {
					DataInput input = inputs[i].toDataInput();
					// For node "task1" and input "amount" the id is "task1-Input-amount"; two
					// inputs with the same name get the same id.
					input.setId(model.getId() + "-Input-" + input.getName());
					
					ioSpec.addDataInput(input);
					ioSpec.addInput(input);
					
					DataInputAssociation assoc = new DataInputAssociationImpl();
					assoc.setSourceRef(input.getId());
					assoc.setSource(input);
					assoc.setTargetRef(input.getName());
					model.addDataInputAssociation(assoc);
					
					exists = true;
				}
			}
		}
		if (outputs != null && outputs.length > 0) {
			for (int i = 0; i < outputs.length; i++) {
				if (outputs[i].exists()) {
					DataOutput output = outputs[i].toDataOutput();
					output.setId(model.getId() + "-Output-" + output.getName());
				
					ioSpec.addDataOutput(output);
					ioSpec.addOutput(output);
					
					DataOutputAssociation assoc = new DataOutputAssociationImpl();
					assoc.setSourceRef(output.getId());
					assoc.setSource(output);
					assoc.setTargetRef(output.getName());
					model.addDataOutputAssociation(assoc);
					
					exists = true;
				}
			}
		}
		if (exists) {
			model.setIoSpecification(ioSpec);
		}
	}
}
