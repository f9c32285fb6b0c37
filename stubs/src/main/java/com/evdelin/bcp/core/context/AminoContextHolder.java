// Stand-in for the host platform's sign-in context: the current user, staff and organization are
// the rows named by the settings amino.context.* (made at start when missing).
package com.evdelin.bcp.core.context;

import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.amino.core.Amino;

import java.util.UUID;

import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public final class AminoContextHolder {

	private static final Context CONTEXT = new Context();

	private AminoContextHolder() {
	}

	public static Context getContext() {
		return CONTEXT;
	}

	public static class Context {
		private KObject user;
		private KObject staff;
		private KObject organization;

		public KObject getUser() {
			return user;
		}

		public KObject getStaff() {
			return staff;
		}

		public KObject getOrganization() {
			return organization;
		}
	}

	/** A bean that reads the signed-in rows once every singleton is ready. */
	public static class Loader implements SmartInitializingSingleton {
		@Autowired
		private HibernateOperations template;
		@Autowired
		private PlatformTransactionManager transactionManager;
		@Value("${amino.context.organization-id:00000000-0000-0000-0000-00000000000a}")
		private UUID organizationId;
		@Value("${amino.context.organization-name:总部}")
		private String organizationName;
		@Value("${amino.context.staff-id:00000000-0000-0000-0000-00000000000b}")
		private UUID staffId;
		@Value("${amino.context.staff-name:管理员}")
		private String staffName;
		@Value("${amino.context.user-id:00000000-0000-0000-0000-00000000000c}")
		private UUID userId;
		@Value("${amino.context.user-name:admin}")
		private String userName;

		@Override
		public void afterSingletonsInstantiated() {
			new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
				CONTEXT.organization = row("com.evdelin.bcp.core.datamodel.Organization", organizationId, organizationName);
				CONTEXT.user = row("com.evdelin.bcp.core.datamodel.User", userId, userName);
				CONTEXT.staff = row("com.evdelin.bcp.core.datamodel.Staff", staffId, staffName);
				if (CONTEXT.staff.get("organization").isNull()) {
					CONTEXT.staff.set("organization", CONTEXT.organization);
					CONTEXT.staff.set("user", CONTEXT.user);
				}
			});
		}

		private KObject row(String className, UUID id, String name) {
			KObject row = (KObject) template.get(className, id);
			if (row == null) {
				row = Amino.getApplicationMetadataContext().getBean(className, KClass.class).newInstance();
				row.set("id", id);
				row.set("name", name);
				template.save(className, row);
			}
			return row;
		}
	}
}
