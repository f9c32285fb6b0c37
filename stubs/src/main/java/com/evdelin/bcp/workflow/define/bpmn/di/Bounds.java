// Stand-in for the host platform's BPMN workflow model: the bounds of a shape.
package com.evdelin.bcp.workflow.define.bpmn.di;

public interface Bounds {

	double getX();

	double getY();

	double getWidth();

	double getHeight();
}
