// Stand-in for the host platform's BPMN workflow model: an association from a data input to a process property.
package com.evdelin.bcp.workflow.define.bpmn;

public interface DataInputAssociation {

	String getSourceRef();

	void setSourceRef(String sourceRef);

	DataInput getSource();

	void setSource(DataInput source);

	String getTargetRef();

	void setTargetRef(String targetRef);

	void setTarget(Property target);
}
