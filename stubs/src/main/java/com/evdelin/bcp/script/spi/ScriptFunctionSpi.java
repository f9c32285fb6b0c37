// Stand-in for the host platform's script layer: a function that scripts call by its library name.
package com.evdelin.bcp.script.spi;

import com.evdelin.bcp.script.ScriptContext;

public interface ScriptFunctionSpi {

	/**
	 * Called with the executor's current context and the call's arguments as Java values: whole
	 * numbers as Integer, other numbers as Double, String, Boolean, java.util.Date, null. The
	 * result goes back to the script as a Java value.
	 */
	Object invoke(ScriptContext context, Object[] args);
}
