/*
 * Base JSON form holding a node element's id and name, copied in both directions.
 */
package com.evdelin.bap.workflow.json;

import com.evdelin.bcp.workflow.define.bpmn.NodeElement;
import com.evdelin.nlib.utils.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class NodeElementObj {

	public String id;

	public String name;

	public NodeElementObj() {
	}

	public NodeElementObj(NodeElement model) {
		this.id = model.getId();
		this.name = model.getName();
	}

	/**
	 * Copies id and name as they are, nulls included; subclasses call this first so that later
	 * steps can use the id.
	 */
	protected void fill(NodeElement model) {
		model.setId(id);
		model.setName(name);
	}

	public boolean exists() {
		return StringUtils.isNotEmpty(id);
	}
}
