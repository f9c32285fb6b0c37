// Stand-in for the host platform's trait implementation lifecycle: initBiztrait once per bill type
// with its class and the trait's config text, then completeBiztrait once every sibling is set.
package com.evdelin.bcp.biz;

import com.evdelin.bcp.type.KClass;

public interface BiztraitExecuteSupport {

	void initBiztrait(KClass kClass, String config);

	void completeBiztrait();
}
