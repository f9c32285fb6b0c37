// Stand-in for the host platform's BPMN workflow model: shared direction of the gateways (UNSPECIFIED until set).
package com.evdelin.bcp.workflow.internal.define.jbmp;

import com.evdelin.bcp.workflow.define.bpmn.GatewayDirection;
import com.evdelin.bcp.workflow.define.bpmn.GatewayNode;

public abstract class GatewayNodeImpl extends NodeImpl implements GatewayNode {

	private GatewayDirection gatewayDirection = GatewayDirection.UNSPECIFIED;

	@Override
	public GatewayDirection getGatewayDirection() {
		return gatewayDirection;
	}

	@Override
	public void setGatewayDirection(GatewayDirection direction) {
		this.gatewayDirection = direction;
	}
}
