// Stand-in for the host platform's JSON names.
package com.evdelin.bcp.type.json;

public interface JsonConstants {

	/** The key naming an object's type, written first. */
	String TYPE = "_type";
}
