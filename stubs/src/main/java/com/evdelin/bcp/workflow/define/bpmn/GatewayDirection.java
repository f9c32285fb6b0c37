// Stand-in for the host platform's BPMN workflow model: the direction of a gateway, with its XML form.
package com.evdelin.bcp.workflow.define.bpmn;

public enum GatewayDirection {

	UNSPECIFIED("Unspecified"), CONVERGING("Converging"), DIVERGING("Diverging"), MIXED("Mixed");

	private final String xml;

	GatewayDirection(String xml) {
		this.xml = xml;
	}

	public String toXmlString() {
		return xml;
	}

	/** The constant whose XML form is the given text; anything else is rejected. */
	public static GatewayDirection of(String xml) {
		for (GatewayDirection d : values()) {
			if (d.xml.equals(xml)) {
				return d;
			}
		}
		throw new IllegalArgumentException("Unknown gateway direction: " + xml);
	}
}
