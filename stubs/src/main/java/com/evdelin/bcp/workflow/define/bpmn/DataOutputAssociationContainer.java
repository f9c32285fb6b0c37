// Stand-in for the host platform's BPMN workflow model: an element holding data output associations.
package com.evdelin.bcp.workflow.define.bpmn;

import java.util.List;

public interface DataOutputAssociationContainer {

	List<DataOutputAssociation> getDataOutputAssociations();

	void addDataOutputAssociation(DataOutputAssociation association);
}
