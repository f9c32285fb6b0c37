/*
 * Maps a gateway's direction and node fields to JSON. It can rebuild either an exclusive or a
 * parallel gateway from the same data, and the caller chooses the kind by which builder it calls.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.ExclusiveGatewayNode;
import com.evdelin.bcp.workflow.define.bpmn.GatewayDirection;
import com.evdelin.bcp.workflow.define.bpmn.GatewayNode;
import com.evdelin.bcp.workflow.define.bpmn.ParallelGatewayNode;
import com.evdelin.bcp.workflow.internal.define.jbmp.ExclusiveGatewayNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.ParallelGatewayNodeImpl;
import com.evdelin.nlib.utils.StringUtils;

public class GatewayObj extends NodeObj {

	public String direction;

	public GatewayObj() {
	}

	public GatewayObj(GatewayNode model) {
		super(model);
		if(model.getGatewayDirection() != null) {
			// Stored as its XML text so GatewayDirection.of can turn it back into a direction when
			// filling.
			this.direction = model.getGatewayDirection().toXmlString();
		}
	}
	
	protected void fill(GatewayNode model) {
		super.fill(model);
		// A null direction leaves the model's direction unset by this call.
		if(this.direction != null) {
			model.setGatewayDirection(GatewayDirection.of(this.direction));
		}
	}

	public ExclusiveGatewayNode toExclusiveGatewayNode() {
		ExclusiveGatewayNode model = new ExclusiveGatewayNodeImpl();
		this.fill(model);
		// The default name applies only when the JSON name is null or empty.
		if (StringUtils.isEmpty(model.getName())) {
			model.setName("ExclusiveGateway");
		}
		return model;
	}

	public ParallelGatewayNode toParallelGatewayNode() {
		ParallelGatewayNode model = new ParallelGatewayNodeImpl();
		this.fill(model);
		if (StringUtils.isEmpty(model.getName())) {
			model.setName("ParallelGateway");
		}
		return model;
	}
}
