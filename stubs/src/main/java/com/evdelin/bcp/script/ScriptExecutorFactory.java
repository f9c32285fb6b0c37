// Stand-in for the host platform's script layer: makes contexts and executors (on Rhino).
package com.evdelin.bcp.script;

import com.evdelin.bcp.script.internal.RhinoScriptExecutor;
import com.evdelin.bcp.script.internal.ScriptContextImpl;

import java.util.List;

public final class ScriptExecutorFactory {

	private ScriptExecutorFactory() {
	}

	/** An empty, mutable, map-backed context. */
	public static ScriptContext createSimpleScriptContext() {
		return new ScriptContextImpl();
	}

	/** The libraries' functions are callable by name; the list may be null or empty. */
	public static ScriptExecutor createScriptExecutor(ScriptContext context, List<ScriptFunctionLibrary> libraries) {
		return new RhinoScriptExecutor(context, libraries);
	}
}
