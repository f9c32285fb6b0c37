// Stand-in for the host platform's tenant runtime: the current tenant is kept per thread, and a
// thread without one sees the tenant named by the setting np.tenant.default-id.
package com.jiuqi.np.tenant.spring;

import org.springframework.beans.factory.annotation.Value;

public class TenantRuntime {

	private static final ThreadLocal<String> CURRENT = new ThreadLocal<>();

	@Value("${np.tenant.default-id:default}")
	private String defaultTenantId;

	/**
	 * Runs the action with the given tenant current, then restores the previous one. A null tenant
	 * means the default tenant.
	 */
	public void runAsTenant(String tenantId, Runnable action) {
		String previous = CURRENT.get();
		CURRENT.set(tenantId);
		try {
			action.run();
		} finally {
			if (previous == null) {
				CURRENT.remove();
			} else {
				CURRENT.set(previous);
			}
		}
	}

	public String getCurrentTenantId() {
		String tenantId = CURRENT.get();
		return tenantId != null ? tenantId : defaultTenantId;
	}
}
