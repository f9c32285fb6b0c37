// Stand-in for the host platform's authorization: every privilege is granted except those named
// by the setting bcp.authz.denied (privilege names, comma separated), read at each check.
package com.evdelin.bcp.authz.internal;

import com.evdelin.bcp.authz.Privilege;
import com.evdelin.bcp.authz.service.PrivilegeService;

import java.util.Arrays;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

public class PrivilegeServiceImpl implements PrivilegeService {

	@Autowired
	private Environment environment;

	@Override
	public boolean canAccess(UUID privilegeId, Object scope) {
		return Arrays.stream(environment.getProperty("bcp.authz.denied", "").split(",")).map(String::trim)
				.noneMatch(name -> !name.isEmpty() && Privilege.idOf(name).equals(privilegeId));
	}
}
