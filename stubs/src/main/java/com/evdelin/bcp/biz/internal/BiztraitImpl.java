// Stand-in for the host platform's business trait, read from .jmx metadata:
// {@code <biztrait implementation="bean" requirement="class"><method name="m" parameters="T1,T2"/></biztrait>};
// parameters are needed only where the implementation overloads the name.
package com.evdelin.bcp.biz.internal;

import com.evdelin.bcp.biz.Biztrait;
import com.evdelin.bcp.type.internal.Jmx;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.util.ClassUtils;
import org.w3c.dom.Element;

public class BiztraitImpl implements Biztrait {

	private final String implementation;
	/** Method name to its parameter type names, or null where the name is enough. */
	private final Map<String, String[]> methods = new LinkedHashMap<>();

	public BiztraitImpl(String name, Element element) {
		this.implementation = element.getAttribute("implementation");
		for (Element method : Jmx.children(element, "method")) {
			methods.put(method.getAttribute("name"),
					method.hasAttribute("parameters") ? method.getAttribute("parameters").split("\\s*,\\s*") : null);
		}
	}

	/** The bean name of the implementation. */
	public String getImplementation() {
		return implementation;
	}

	/** The exposed methods, found on the implementation's class. */
	Map<String, Method> resolveMethods(Class<?> implementationClass) {
		Map<String, Method> resolved = new LinkedHashMap<>();
		methods.forEach((name, parameters) -> resolved.put(name, Arrays.stream(implementationClass.getMethods())
				.filter(m -> m.getName().equals(name) && (parameters == null || Arrays.equals(parameters,
						Arrays.stream(m.getParameterTypes()).map(Class::getName).toArray())))
				.findFirst().orElseThrow(() -> new IllegalStateException(ClassUtils.getShortName(implementationClass) + "没有方法：" + name))));
		return resolved;
	}
}
