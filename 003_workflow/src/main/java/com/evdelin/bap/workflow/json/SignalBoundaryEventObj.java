/*
 * Maps a boundary event with a signal trigger and an optional single output value to and from
 * JSON. On read, only the last data output is kept. On write, the event name becomes the signal,
 * and the data becomes one output linked by an association.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.BoundaryEventNode;
import com.evdelin.bcp.workflow.define.bpmn.DataOutput;
import com.evdelin.bcp.workflow.define.bpmn.DataOutputAssociation;
import com.evdelin.bcp.workflow.define.bpmn.Signal;
import com.evdelin.bcp.workflow.define.bpmn.SignalEventDefinition;
import com.evdelin.bcp.workflow.internal.define.jbmp.DataOutputAssociationImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.SignalEventDefinitionImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.SignalImpl;
import com.evdelin.nlib.utils.StringUtils;

import java.util.List;

public class SignalBoundaryEventObj extends BoundaryEventObj {

	public IoPropObj data;
	
	public SignalBoundaryEventObj(){
		
	}
	
	public SignalBoundaryEventObj(BoundaryEventNode model){
		super(model);
		List<? extends DataOutput> outputs = model.getDataOutputs();
		// When there are several outputs, only the last one is kept in data.
		if(!outputs.isEmpty()) {
			DataOutput out = outputs.get(outputs.size() - 1);
			this.data = new IoPropObj(out);
		}
	}
	
	@Override
	protected void fill(BoundaryEventNode model) {
		super.fill(model);
		// A signal definition is added only when the event has a name. The signal id is "_signal_"
		// plus that name, so "cancel" gives "_signal_cancel".
		if(StringUtils.isNotEmpty(name)) {
			SignalEventDefinition signalEventDef = new SignalEventDefinitionImpl();
			Signal signal = createSignal();
			signalEventDef.setSignal(signal);
			signalEventDef.setSignalRef(signal.getId());
			model.addEventDefinition(signalEventDef);
		}
		if(data != null && data.exists()) {
			DataOutput output = data.toDataOutput();
			// The output id joins the event id and the output name; for example, event "b1" and
			// name "result" give "b1-Output-result".
			output.setId(model.getId() + "-Output-" + output.getName());
			model.addDataOutput(output);
			model.addOutput(output);
			
	        // The association maps from the output's id to a target named after the output, and it
	        // is attached to the event node.
	        DataOutputAssociation association = new DataOutputAssociationImpl();
			association.setSourceRef(output.getId());
			association.setSource(output);
			association.setTargetRef(output.getName());
	        model.addDataOutputAssociation(association);
		}
	}
	
	private Signal createSignal(){
		Signal model = new SignalImpl();
		model.setId("_signal_" + name);
		model.setName(name);	
		return model;
	}
}
