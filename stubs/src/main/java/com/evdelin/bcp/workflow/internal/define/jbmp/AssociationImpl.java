// Stand-in for the host platform's BPMN workflow model: shared fields of data associations; S is the source type.
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.Property;

public abstract class AssociationImpl<S> {

	private String sourceRef;

	private S source;

	private String targetRef;

	private Property target;

	public String getSourceRef() {
		return sourceRef;
	}

	public void setSourceRef(String sourceRef) {
		this.sourceRef = sourceRef;
	}

	public S getSource() {
		return source;
	}

	public void setSource(S source) {
		this.source = source;
	}

	public String getTargetRef() {
		return targetRef;
	}

	public void setTargetRef(String targetRef) {
		this.targetRef = targetRef;
	}

	public void setTarget(Property target) {
		this.target = target;
	}
}
