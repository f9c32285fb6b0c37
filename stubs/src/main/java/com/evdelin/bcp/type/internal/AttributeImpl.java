// Stand-in for the host platform's metadata attribute; its type is resolved by name on first use,
// so records may refer to each other.
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;

public class AttributeImpl implements Attribute {

	private final String name;
	private final String typeName;
	private KClass type;

	public AttributeImpl(String name, String typeName) {
		this.name = name;
		this.typeName = typeName;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public KClass getType() {
		if (type == null) {
			type = Types.resolve(typeName);
		}
		return type;
	}

	@Override
	public String toString() {
		return name + ":" + typeName;
	}
}
