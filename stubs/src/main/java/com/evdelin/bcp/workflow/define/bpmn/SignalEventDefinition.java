// Stand-in for the host platform's BPMN workflow model: a signal event definition.
package com.evdelin.bcp.workflow.define.bpmn;

public interface SignalEventDefinition extends EventDefinition {

	Signal getSignal();

	void setSignal(Signal signal);

	String getSignalRef();

	void setSignalRef(String signalRef);
}
