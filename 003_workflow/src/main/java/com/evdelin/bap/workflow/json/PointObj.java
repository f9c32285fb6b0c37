/*
 * Converts a diagram point to and from integer JSON coordinates; reading truncates fractions
 * toward zero, so -3.6 becomes -3.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.di.Point;
import com.evdelin.bcp.workflow.internal.define.jbmp.di.PointImpl;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointObj {

	public int x;

	public int y;

	public PointObj() {
	}

	public PointObj(Point model) {
		this.x = (int) model.getX();
		this.y = (int) model.getY();
	}

	public Point toPoint() {
		return new PointImpl(this.x, this.y);
	}
}
