// Stand-in for the host platform's BPMN workflow model: a way point of an edge.
package com.evdelin.bcp.workflow.define.bpmn.di;

public interface Point {

	double getX();

	double getY();
}
