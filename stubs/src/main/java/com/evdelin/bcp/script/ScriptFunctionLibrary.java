// Stand-in for the host platform's script layer: a named library of script functions.
package com.evdelin.bcp.script;

import com.evdelin.bcp.script.spi.ScriptFunctionSpi;

import java.util.Map;

/** A metadata bean (kind "library", see MetadataMech) naming the functions scripts may call. */
public interface ScriptFunctionLibrary {

	/** The functions by the name scripts call them with. */
	Map<String, ScriptFunctionSpi> getFunctions();
}
