// Stand-in for the host platform's static entry point: the Spring context and the metadata context.
package com.evdelin.amino.core;

import com.evdelin.amino.metadata.runtime.ApplicationMetadataContext;
import com.evdelin.amino.metadata.runtime.MetadataRuntime;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public final class Amino {

	private static final ApplicationMetadataContext METADATA_CONTEXT = new ApplicationMetadataContext();

	private static final MetadataRuntime METADATA_RUNTIME = new MetadataRuntime();

	private static ApplicationContext applicationContext;

	private Amino() {
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static ApplicationMetadataContext getApplicationMetadataContext() {
		return METADATA_CONTEXT;
	}

	public static MetadataRuntime getMetadataRuntime() {
		return METADATA_RUNTIME;
	}

	/** Registered as a bean by the platform configuration, so Amino holds the live context. */
	public static class ContextHolder implements ApplicationContextAware {
		@Override
		public void setApplicationContext(ApplicationContext context) {
			applicationContext = context;
		}
	}
}
