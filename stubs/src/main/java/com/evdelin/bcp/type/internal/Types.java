// Stand-in for the host platform's type registry: the built-in scalars by name, arrays by the
// suffix "[]", and records through the metadata context.
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.type.KClass;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Types {

	private static final Map<String, KClass> TYPES = new ConcurrentHashMap<>();

	/** The type of nothing: what an unknown attribute reads as. */
	public static final KClass NULL = new NullType();

	static {
		TYPES.put(NULL.getName(), NULL);
		for (ValueType.Kind kind : ValueType.Kind.values()) {
			String name = kind.name().toLowerCase();
			TYPES.put(name, ValueType.of(kind));
		}
	}

	private Types() {
	}

	/** The type of that name; an unknown name is an error. */
	public static KClass resolve(String name) {
		KClass type = TYPES.get(name);
		if (type != null) {
			return type;
		}
		if (name.endsWith("[]")) {
			return TYPES.computeIfAbsent(name, n -> new ArrayType(resolve(n.substring(0, n.length() - 2))));
		}
		type = Amino.getApplicationMetadataContext().getBean(name, KClass.class);
		if (type == null) {
			throw new IllegalArgumentException("未知的类型：" + name);
		}
		return type;
	}
}
