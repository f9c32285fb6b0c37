/*
 * Reads a sample designer JSON into a WorkflowObj, builds its BPMN definition and turns that into
 * XML with BPMNSemanticModule. It checks that the XML stays the same across a second serialization
 * and after deserializing and serializing again, and that the start node's first outgoing flow
 * targets t1. Last, it rebuilds a WorkflowObj from the reread definition and compares its JSON
 * tree with the source, adjusted for one expected difference.
 */
package com.evdelin.bap.workflow.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;

import org.junit.jupiter.api.Test;

import com.evdelin.bcp.workflow.define.bpmn.BPMNDefinition;
import com.evdelin.bcp.workflow.internal.define.jbmp.xml.BPMNSemanticModule;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Designer JSON -> model -> stored XML -> model -> JSON gives the JSON back.
 */
class WorkflowObjRoundTripTest {

	private final ObjectMapper mapper = new ObjectMapper();

	private final BPMNSemanticModule module = new BPMNSemanticModule();

	@Test
	void jsonSurvivesTheStoredXml() throws Exception {
		WorkflowObj source;
		try (InputStream in = getClass().getResourceAsStream("/workflow/sample.json")) {
			source = mapper.readValue(in, WorkflowObj.class);
		}
		String xml = module.serialize(source.toBPMNDefinition()).asXML();
		// Serializing twice must give identical XML before that XML is compared with the reread
		// one.
		assertEquals(xml, module.serialize(source.toBPMNDefinition()).asXML());
		BPMNDefinition read = module.deserialize(xml);
		assertEquals(xml, module.serialize(read).asXML());
		assertEquals("t1", read.getWorkflowProcess().getStart().getOutFlows().get(0).getTarget().getId());

		JsonNode expected = mapper.valueToTree(source);
		// A signal boundary event's data also comes back among its outputs.
		((ObjectNode) expected.at("/processes/0/boundaryEvents/0")).putArray("outputs").add(expected.at("/processes/0/boundaryEvents/0/data"));
		assertEquals(expected, mapper.valueToTree(new WorkflowObj(read)));
	}
}
