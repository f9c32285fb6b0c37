// Stand-in for the host platform's BPMN workflow model: a catching event with data outputs.
package com.evdelin.bcp.workflow.define.bpmn;

import java.util.List;

public interface CatchEventNode extends EventNode, DataOutputAssociationContainer {

	List<DataOutput> getOutputSet();
}
