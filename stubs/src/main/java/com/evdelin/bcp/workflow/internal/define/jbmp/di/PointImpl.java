// Stand-in for the host platform's BPMN workflow model: a way point.
package com.evdelin.bcp.workflow.internal.define.jbmp.di;

import com.evdelin.bcp.workflow.define.bpmn.di.Point;

public class PointImpl implements Point {

	private final double x;

	private final double y;

	public PointImpl(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}
}
