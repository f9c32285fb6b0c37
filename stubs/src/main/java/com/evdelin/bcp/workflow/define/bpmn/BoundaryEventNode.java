// Stand-in for the host platform's BPMN workflow model: an event attached to an activity.
package com.evdelin.bcp.workflow.define.bpmn;

import java.util.List;

import com.evdelin.bcp.workflow.define.bpmn.ext.Caller;

public interface BoundaryEventNode extends CatchEventNode {

	String getAttachedToRef();

	void setAttachedToRef(String attachedToRef);

	Caller getOnOccurAction();

	void setOnOccurAction(Caller action);

	List<DataOutput> getDataOutputs();

	void addDataOutput(DataOutput output);

	/** Adds to the output set. */
	void addOutput(DataOutput output);
}
