// Stand-in for the host platform's BPMN workflow model: the shape of a node.
package com.evdelin.bcp.workflow.internal.define.jbmp.di;

import com.evdelin.bcp.workflow.define.bpmn.Node;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNShape;
import com.evdelin.bcp.workflow.define.bpmn.di.Bounds;

public class BPMNShapeImpl implements BPMNShape {

	private String id;

	private String bpmnElement;

	private Bounds bounds;

	private Node node;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getBpmnElement() {
		return bpmnElement;
	}

	@Override
	public void setBpmnElement(String bpmnElement) {
		this.bpmnElement = bpmnElement;
	}

	@Override
	public Bounds getBounds() {
		return bounds;
	}

	@Override
	public void setBounds(double x, double y, double width, double height) {
		this.bounds = new BoundsImpl(x, y, width, height);
	}

	@Override
	public void setNode(Node node) {
		this.node = node;
	}

	private static final class BoundsImpl implements Bounds {

		private final double x, y, width, height;

		BoundsImpl(double x, double y, double width, double height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		@Override
		public double getX() {
			return x;
		}

		@Override
		public double getY() {
			return y;
		}

		@Override
		public double getWidth() {
			return width;
		}

		@Override
		public double getHeight() {
			return height;
		}
	}
}
