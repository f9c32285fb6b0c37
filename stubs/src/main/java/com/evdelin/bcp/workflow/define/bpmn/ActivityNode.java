// Stand-in for the host platform's BPMN workflow model: an activity with an IO specification and data associations.
package com.evdelin.bcp.workflow.define.bpmn;

public interface ActivityNode extends Node, DataInputAssociationContainer, DataOutputAssociationContainer {

	IoSpecification getIoSpecification();

	void setIoSpecification(IoSpecification ioSpecification);
}
