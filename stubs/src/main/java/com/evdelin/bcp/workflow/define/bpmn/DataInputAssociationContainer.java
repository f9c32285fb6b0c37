// Stand-in for the host platform's BPMN workflow model: an element holding data input associations.
package com.evdelin.bcp.workflow.define.bpmn;

import java.util.List;

public interface DataInputAssociationContainer {

	List<DataInputAssociation> getDataInputAssociations();

	void addDataInputAssociation(DataInputAssociation association);
}
