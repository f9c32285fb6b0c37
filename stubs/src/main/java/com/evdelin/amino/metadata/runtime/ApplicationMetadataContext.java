// Stand-in for the host platform's metadata context: metadata beans by name, read on first use
// from the .jmx resource of that name (see MetadataMech for the format); other names go to the
// finders that platform services register (for example deployed workflows by name).
package com.evdelin.amino.metadata.runtime;

import com.evdelin.bcp.authz.Privilege;
import com.evdelin.bcp.biz.internal.BiztraitImpl;
import com.evdelin.bcp.biz.internal.BiztypeImpl;
import com.evdelin.bcp.dict.Dict;
import com.evdelin.bcp.script.internal.ScriptFunctionLibraryImpl;
import com.evdelin.bcp.serial.Serial;
import com.evdelin.bcp.type.internal.Jmx;
import com.evdelin.bcp.type.internal.KAnnotationImpl;
import com.evdelin.bcp.type.internal.KClassImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.w3c.dom.Element;

public class ApplicationMetadataContext {

	/** Readers of each kind of metadata, by the root element of its .jmx. */
	private static final Map<String, BiFunction<String, Element, Object>> READERS = new ConcurrentHashMap<>();

	static {
		READERS.put("class", KClassImpl::new);
		READERS.put("annotation", KAnnotationImpl::new);
		READERS.put("biztrait", BiztraitImpl::new);
		READERS.put("biztype", BiztypeImpl::new);
		READERS.put("privilege", Privilege::new);
		READERS.put("dict", Dict::new);
		READERS.put("serial", Serial::new);
		READERS.put("library", ScriptFunctionLibraryImpl::new);
	}

	private final Map<String, Object> beans = new ConcurrentHashMap<>();

	private final List<Function<String, Object>> finders = new CopyOnWriteArrayList<>();

	/** Adds a lookup for names that no .jmx resource defines; its results are not cached. */
	public void addFinder(Function<String, Object> finder) {
		finders.add(finder);
	}

	/** The metadata bean of that name, or null when there is none. */
	public Object getBean(String name) {
		if (name == null) {
			return null;
		}
		Object bean = beans.get(name);
		if (bean == null) {
			bean = load(name);
		}
		for (int i = 0; bean == null && i < finders.size(); i++) {
			bean = finders.get(i).apply(name);
		}
		return bean;
	}

	public <T> T getBean(String name, Class<T> type) {
		Object bean = getBean(name);
		return type.isInstance(bean) ? type.cast(bean) : null;
	}

	/** No metadata extensions exist here, so the extendable bean is the bean itself. */
	public <T> T getExtendableBean(String name, Class<T> type) {
		return getBean(name, type);
	}

	private synchronized Object load(String name) {
		Object bean = beans.get(name);
		if (bean != null) {
			return bean;
		}
		ClassPathResource resource = new ClassPathResource(name.replace('.', '/') + ".jmx");
		if (!resource.exists()) {
			return null;
		}
		try {
			Element root = Jmx.parse(resource.getInputStream());
			BiFunction<String, Element, Object> reader = READERS.get(root.getTagName());
			if (reader == null) {
				throw new IllegalArgumentException("未知的元数据种类：" + root.getTagName() + "，" + name);
			}
			bean = reader.apply(name, root);
		} catch (IOException e) {
			throw new IllegalStateException("读取元数据失败：" + name, e);
		}
		beans.put(name, bean);
		return bean;
	}

	/** The bean name of a .jmx resource: its classpath path with dots. */
	public static String nameOf(String path) {
		String name = path.startsWith("/") ? path.substring(1) : path;
		return name.substring(0, name.length() - ".jmx".length()).replace('/', '.');
	}

	/** Every record type on the classpath whose values are stored. */
	public List<KClassImpl> getStoredClasses() {
		List<KClassImpl> stored = new ArrayList<>();
		try {
			for (Resource resource : new PathMatchingResourcePatternResolver().getResources("classpath*:**/*.jmx")) {
				String path = resource.getURL().toString();
				int root = path.lastIndexOf("!/");
				path = root >= 0 ? path.substring(root + 2) : path.replaceFirst("^.*/(test-)?classes/", "");
				Object bean = getBean(nameOf(path));
				if (bean instanceof KClassImpl && ((KClassImpl) bean).isStored()) {
					stored.add((KClassImpl) bean);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("查找元数据失败", e);
		}
		return stored;
	}
}
