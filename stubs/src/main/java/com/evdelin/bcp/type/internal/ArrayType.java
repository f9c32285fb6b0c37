// Stand-in for the host platform's array types: rows or values of one component type.
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class ArrayType extends AbstractKClass {
	private static final long serialVersionUID = 1L;

	private final KClass componentType;

	ArrayType(KClass componentType) {
		super(componentType.getName() + "[]");
		this.componentType = componentType;
	}

	@Override
	public boolean isArray() {
		return true;
	}

	@Override
	public Optional<KClass> getComponentType() {
		return Optional.of(componentType);
	}

	@Override
	public <I, R> R detect(TypeDetector<I, R> detector, I input) {
		return detector.inArray(this, input);
	}

	@Override
	public KObject newInstance() {
		return new KObjectImpl(this, new ArrayList<KObject>());
	}

	@Override
	protected Object convert(Object value) {
		Collection<?> elements;
		if (value instanceof Object[]) {
			elements = Arrays.asList((Object[]) value);
		} else if (value instanceof Collection) {
			elements = (Collection<?>) value;
		} else {
			throw new IllegalArgumentException("不能转换为" + getName() + "：" + value);
		}
		List<KObject> rows = new ArrayList<>();
		for (Object element : elements) {
			rows.add(componentType.newInstance(element));
		}
		return rows;
	}
}
