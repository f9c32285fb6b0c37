// Stand-in for the host platform's process instance: a view over its stored row
// (com.evdelin.bcp.workflow.datamodel.ProcessInstance), whose parameters are kept as JSON.
package com.evdelin.bcp.workflow.internal.service;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.workflow.core.ProcessInstance;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ProcessInstanceImpl implements ProcessInstance {

	static final String KCLASS = "com.evdelin.bcp.workflow.datamodel.ProcessInstance";
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final KObject kobject;

	public ProcessInstanceImpl(KObject kobject) {
		this.kobject = kobject;
	}

	KObject toKObject() {
		return kobject;
	}

	@Override
	public UUID getId() {
		return kobject.getUuid("id");
	}

	@Override
	public Object getParameterValue(String name) {
		return getParameters().get(name);
	}

	@Override
	public Date getFinishTime() {
		return (Date) kobject.get("finishTime").getObject();
	}

	Map<String, Object> getParameters() {
		String json = kobject.getString("parameters");
		try {
			return json == null ? new LinkedHashMap<>() : MAPPER.readValue(json, new TypeReference<LinkedHashMap<String, Object>>() {
			});
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds the given parameters to the recorded ones. */
	void putParameters(Map<String, Object> params) {
		Map<String, Object> parameters = getParameters();
		if (params != null) {
			parameters.putAll(params);
		}
		try {
			kobject.set("parameters", MAPPER.writeValueAsString(parameters));
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
