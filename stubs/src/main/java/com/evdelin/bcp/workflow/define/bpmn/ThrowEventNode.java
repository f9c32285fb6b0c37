// Stand-in for the host platform's BPMN workflow model: a throwing event with data inputs.
package com.evdelin.bcp.workflow.define.bpmn;

import java.util.List;

public interface ThrowEventNode extends EventNode, DataInputAssociationContainer {

	List<DataInput> getInputSet();
}
