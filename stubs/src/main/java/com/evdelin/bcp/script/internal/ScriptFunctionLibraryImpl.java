// Stand-in for the host platform's script layer: a function library read from a .jmx resource.
package com.evdelin.bcp.script.internal;

import com.evdelin.bcp.script.ScriptFunctionLibrary;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;
import com.evdelin.bcp.type.internal.Jmx;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.util.ClassUtils;
import org.w3c.dom.Element;

/** Read from {@code <library><function name="ColSum" class="…ColSumFunction"/></library>}. */
public class ScriptFunctionLibraryImpl implements ScriptFunctionLibrary {

	private final Map<String, ScriptFunctionSpi> functions = new LinkedHashMap<>();

	/** Each function class is made once, here, with its public no-arg constructor. */
	public ScriptFunctionLibraryImpl(String name, Element element) {
		for (Element child : Jmx.children(element, "function")) {
			String className = child.getAttribute("class");
			try {
				Object function = ClassUtils.forName(className, null).getConstructor().newInstance();
				functions.put(child.getAttribute("name"), (ScriptFunctionSpi) function);
			} catch (ReflectiveOperationException | ClassCastException e) {
				throw new IllegalArgumentException("函数库" + name + "的函数类不可用：" + className, e);
			}
		}
	}

	@Override
	public Map<String, ScriptFunctionSpi> getFunctions() {
		return Collections.unmodifiableMap(functions);
	}
}
