// Stand-in for the host platform's BPMN workflow model: a signal event definition.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.Signal;
import com.evdelin.bcp.workflow.define.bpmn.SignalEventDefinition;

public class SignalEventDefinitionImpl implements SignalEventDefinition {

	private Signal signal;

	private String signalRef;

	@Override
	public DefType getType() {
		return DefType.SIGNAL;
	}

	@Override
	public Signal getSignal() {
		return signal;
	}

	@Override
	public void setSignal(Signal signal) {
		this.signal = signal;
	}

	@Override
	public String getSignalRef() {
		return signalRef;
	}

	@Override
	public void setSignalRef(String signalRef) {
		this.signalRef = signalRef;
	}
}
