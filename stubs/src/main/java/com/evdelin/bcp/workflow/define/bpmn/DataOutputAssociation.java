// Stand-in for the host platform's BPMN workflow model: an association from a data output to a process property.
package com.evdelin.bcp.workflow.define.bpmn;

public interface DataOutputAssociation {

	String getSourceRef();

	void setSourceRef(String sourceRef);

	DataOutput getSource();

	void setSource(DataOutput source);

	String getTargetRef();

	void setTargetRef(String targetRef);

	void setTarget(Property target);
}
