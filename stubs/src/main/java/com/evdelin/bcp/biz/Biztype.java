// Stand-in for the host platform's business type: a bill class with the traits it carries (each
// with its config text), the authority items of its methods and the resources it imports.
package com.evdelin.bcp.biz;

import com.evdelin.bcp.type.KClass;

public interface Biztype {

	/** The bill class. */
	KClass getType();

	/** The method exposed under that name, or null. */
	BiztraitMethod getBiztraitMethod(String methodName);

	/** The privilege guarding the method, or null. */
	String getAuthorityItemByMethodName(String methodName);

	/** Calls the method exposed under that name; errors thrown by it come out unwrapped. */
	Object invoke(String methodName, Object[] params);
}
