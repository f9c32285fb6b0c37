// Stand-in for the host platform's authorization.
package com.evdelin.bcp.authz.service;

import java.util.UUID;

public interface PrivilegeService {

	/** Whether the signed-in user holds the privilege (the scope is not used here). */
	boolean canAccess(UUID privilegeId, Object scope);
}
