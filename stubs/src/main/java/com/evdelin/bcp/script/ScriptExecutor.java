// Stand-in for the host platform's script layer: evaluates JavaScript against a context.
package com.evdelin.bcp.script;

/** Scripts see the context's names and the functions of the executor's libraries. */
public interface ScriptExecutor {

	/**
	 * The script's value as a plain Java value: String, Boolean, Integer for whole numbers, Double
	 * for other numbers, java.util.Date, null for undefined and null; a Java object the script got
	 * from a function or a context comes back as itself. Script errors are thrown unchecked.
	 */
	Object eval(String script);

	/** Replaces the whole top-level context. */
	void setScriptContext(ScriptContext context);
}
