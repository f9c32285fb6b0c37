// Stand-in for the host platform's BPMN workflow model: the IO specification of an activity.
package com.evdelin.bcp.workflow.define.bpmn;

import java.util.List;

public interface IoSpecification {

	List<DataInput> getDataInputs();

	List<DataOutput> getDataOutputs();

	List<DataInput> getInputSet();

	List<DataOutput> getOutputSet();
}
