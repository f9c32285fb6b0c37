// Stand-in for the host platform's runtime: the Spring context and the metadata context together.
package com.evdelin.amino.metadata.runtime;

import com.evdelin.amino.core.Amino;

import org.springframework.context.ApplicationContext;

public class MetadataRuntime {

	public ApplicationContext getApplicationContext() {
		return Amino.getApplicationContext();
	}

	public ApplicationMetadataContext getApplicationMetadataContext() {
		return Amino.getApplicationMetadataContext();
	}
}
