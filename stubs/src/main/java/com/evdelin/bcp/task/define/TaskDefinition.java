// Stand-in for the host platform's task kind: each bean of this type names the stored class of its tasks.
package com.evdelin.bcp.task.define;

import com.evdelin.bcp.type.KClass;

public interface TaskDefinition {

	KClass getKClass();
}
