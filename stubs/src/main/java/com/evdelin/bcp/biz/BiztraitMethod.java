// Stand-in for the host platform's trait method: one method a bill type exposes.
package com.evdelin.bcp.biz;

public interface BiztraitMethod {

	/** The Java parameter types of the implementing method. */
	Class<?>[] getParameterTypes();
}
