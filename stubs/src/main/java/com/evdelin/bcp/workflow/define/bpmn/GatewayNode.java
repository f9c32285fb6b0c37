// Stand-in for the host platform's BPMN workflow model: a gateway.
package com.evdelin.bcp.workflow.define.bpmn;

public interface GatewayNode extends Node {

	GatewayDirection getGatewayDirection();

	void setGatewayDirection(GatewayDirection direction);
}
