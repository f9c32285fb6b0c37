/*
 * Adds a node's diagram bounds to its JSON form and recreates the diagram shape when filling.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.Node;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNShape;
import com.evdelin.bcp.workflow.define.bpmn.di.Bounds;
import com.evdelin.bcp.workflow.internal.define.jbmp.di.BPMNShapeImpl;

public abstract class NodeObj extends NodeElementObj {
	
	public double x;
	
	public double y;
	
	public double width;
	
	public double height;

	public NodeObj() {
	}

	public NodeObj(Node model) {
		super(model);
		
		BPMNShape shape = model.getShape();
		if (shape != null) {
			Bounds bounds = shape.getBounds();
			if (bounds != null) {
				// Each value is truncated to a whole number, so 12.7 is stored as 12.0.
				this.x = (int) bounds.getX();
				this.y = (int) bounds.getY();
				this.width = (int) bounds.getWidth();
				this.height = (int) bounds.getHeight();
			}
		}
	}

	protected void fill(Node model) {
		super.fill(model);
		
		BPMNShape shape = new BPMNShapeImpl();
		// Runs after super.fill so the id is already set; node "task1" gets shape id
		// "BPMNShapetask1". A new shape replaces any existing one, and its bounds are zero when
		// the JSON gave none.
		shape.setId("BPMNShape" + model.getId()); 
		shape.setBpmnElement(model.getId());
		shape.setBounds(x, y, width, height);
		shape.setNode(model);
		model.setShape(shape);
	}
}
