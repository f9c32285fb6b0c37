/*
 * Maps a sub-process node and its input and output parameters to and from JSON. Reading copies the
 * IO specification's input and output sets into arrays. Writing turns each entry that exists back
 * into a data item with a derived id, adds it to a new IO specification, and links it to the node
 * with an association.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.DataInput;
import com.evdelin.bcp.workflow.define.bpmn.DataInputAssociation;
import com.evdelin.bcp.workflow.define.bpmn.DataOutput;
import com.evdelin.bcp.workflow.define.bpmn.DataOutputAssociation;
import com.evdelin.bcp.workflow.define.bpmn.IoSpecification;
import com.evdelin.bcp.workflow.define.bpmn.SubProcessNode;
import com.evdelin.bcp.workflow.internal.define.jbmp.DataInputAssociationImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.DataOutputAssociationImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.IoSpecificationImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.SubProcessNodeImpl;

public class SubProcessInfoObj extends ActivityObj {

	public IoPropObj[] inputs;
	
	public IoPropObj[] outputs;
	
	public SubProcessInfoObj(){
		
	}
	
	public SubProcessInfoObj(SubProcessNode model){
		super(model);
		IoSpecification ioSpec = model.getIoSpecification();
		// Without an IO specification, both arrays stay null.
		if(ioSpec != null) {
			this.inputs = ioSpec.getInputSet().stream().map(IoPropObj::new).toArray(IoPropObj[]::new);
			this.outputs = ioSpec.getOutputSet().stream().map(IoPropObj::new).toArray(IoPropObj[]::new);
		}
	}
	
	public SubProcessNode toSubProcessNode() {
		SubProcessNode model = new SubProcessNodeImpl();
		this.fill(model);
		return model;
	}
	
	protected void fill(SubProcessNode model) {
		super.fill(model);

		IoSpecificationImpl ioSpec = new IoSpecificationImpl();
		// exists records whether any input or output was added. Without one, no IO specification is
		// set, which matches the null arrays produced on read.
		boolean exists = false;
		if(this.inputs != null && this.inputs.length > 0) {
			for(int i = 0; i < this.inputs.length; i++) {
				// Entries that don't exist are skipped and add nothing.
				if(this.inputs[i].exists()) {
					DataInput input = this.inputs[i].toDataInput();
					// Input ids join the sub-process id and the input name, so "s1" and "amount"
					// give "s1-Input-amount"; two inputs with the same name get the same id.
					input.setId(model.getId() + "-Input-" + input.getName());
					ioSpec.addDataInput(input);
					ioSpec.addInput(input);
					
			        // The association goes on the node, not on ioSpec, and maps from the input's
			        // id to a target named after the input.
			        DataInputAssociation association = new DataInputAssociationImpl();
			        association.setSourceRef(input.getId());
			        association.setSource(input);
			        association.setTargetRef(input.getName());
			        model.addDataInputAssociation(association);
					exists = true;
				}
			}
		}
		if(this.outputs != null && this.outputs.length > 0) {
			for(int i = 0; i < this.outputs.length; i++) {
				if(this.outputs[i].exists()) {
					DataOutput output = this.outputs[i].toDataOutput();
					// Outputs follow the same pattern, with "-Output-" in the id.
					output.setId(model.getId() + "-Output-" + output.getName());
					ioSpec.addDataOutput(output);
					ioSpec.addOutput(output);
					
			        DataOutputAssociation association = new DataOutputAssociationImpl();
					association.setSourceRef(output.getId());
					association.setSource(output);
					association.setTargetRef(output.getName());
			        model.addDataOutputAssociation(association);
					exists = true;
				}
			}
		}
		// Each association was added to the node together with its entry, so the specification is
		// set exactly when at least one association was added.
		if(exists) {
			model.setIoSpecification(ioSpec);
		}
	}
}
