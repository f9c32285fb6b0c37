// Stand-in for the host platform's script layer: a name scope for scripts.
package com.evdelin.bcp.script;

import java.util.List;

/**
 * A value that is itself a ScriptContext (or a java.util.Map) is a nested object: scripts read its
 * properties through has and get, and assignments to them call set.
 */
public interface ScriptContext {

	Object get(String name);

	void set(String name, Object value);

	/** Whether the name is defined here; get is called only for names this accepts. */
	boolean has(String name);

	List<String> listAttributeNames();
}
