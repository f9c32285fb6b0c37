// Stand-in for the host platform's metadata mechanism: a resource's bean is the metadata context's
// bean of the resource's name, so both give the same instance.
package com.evdelin.amino.metadata.internal;

import com.evdelin.amino.core.Amino;
import com.evdelin.amino.metadata.runtime.ApplicationMetadataContext;
import com.evdelin.amino.metadata.runtime.MetadataMech;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class JmxMetadataMech<T> implements MetadataMech<T> {

	private final Class<T> type;

	public JmxMetadataMech(Class<T> type) {
		this.type = type;
	}

	@Override
	public T createStaticBeanByResource(Resource resource) {
		String name = ApplicationMetadataContext.nameOf(((ClassPathResource) resource).getPath());
		T bean = Amino.getApplicationMetadataContext().getBean(name, type);
		if (bean == null) {
			throw new IllegalArgumentException("找不到元数据：" + name);
		}
		return bean;
	}
}
