// Stand-in for the host platform's imported resource: a named classpath resource of a metadata bean.
package com.evdelin.amino.metadata.internal.bean;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class MetadataImportResourceImpl {

	private final String name;
	private final String path;

	public MetadataImportResourceImpl(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public Resource getResource() {
		return new ClassPathResource(path);
	}
}
