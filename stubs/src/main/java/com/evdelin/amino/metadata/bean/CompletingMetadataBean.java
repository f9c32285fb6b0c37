// Stand-in for the host platform's metadata with a completion phase: while it completes, the
// beans it uses see a context giving other metadata and the resources it imports.
package com.evdelin.amino.metadata.bean;

import com.evdelin.amino.metadata.internal.bean.MetadataImportResourceImpl;

import java.util.List;

public interface CompletingMetadataBean {

	/** The named resources the metadata imports. */
	List<MetadataImportResourceImpl> getImportResources();

	interface CompleteContext {

		<T> T getBean(String name, Class<T> type);

		CompletingMetadataBean getMetadata();
	}
}
