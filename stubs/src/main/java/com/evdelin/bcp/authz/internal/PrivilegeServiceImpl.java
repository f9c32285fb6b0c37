// Stand-in for the host platform's authorization: every privilege is granted except those named
// by the setting bcp.authz.denied (privilege names, comma separated).
package com.evdelin.bcp.authz.internal;

import com.evdelin.bcp.authz.Privilege;
import com.evdelin.bcp.authz.service.PrivilegeService;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;

public class PrivilegeServiceImpl implements PrivilegeService {

	@Value("${bcp.authz.denied:}")
	private List<String> denied;

	@Override
	public boolean canAccess(UUID privilegeId, Object scope) {
		return denied.stream().map(String::trim).noneMatch(name -> !name.isEmpty() && Privilege.idOf(name).equals(privilegeId));
	}
}
