// Stand-in for the host platform's script layer: a map-backed, nestable context.
package com.evdelin.bcp.script.internal;

import com.evdelin.bcp.script.ScriptContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A value that is a context or a map is a nested object. */
public class ScriptContextImpl implements ScriptContext {

	private final Map<String, Object> values;

	public ScriptContextImpl() {
		this(new LinkedHashMap<String, Object>());
	}

	/** A context over the map itself, so that scripts read and write that map. */
	@SuppressWarnings("unchecked")
	ScriptContextImpl(Map<?, ?> values) {
		this.values = (Map<String, Object>) values;
	}

	@Override
	public Object get(String name) {
		return values.get(name);
	}

	@Override
	public void set(String name, Object value) {
		values.put(name, value);
	}

	@Override
	public boolean has(String name) {
		return values.containsKey(name);
	}

	@Override
	public List<String> listAttributeNames() {
		return new ArrayList<>(values.keySet());
	}
}
