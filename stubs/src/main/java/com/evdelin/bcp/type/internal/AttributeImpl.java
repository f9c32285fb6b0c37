// Stand-in for the host platform's metadata attribute; its type and annotations are resolved by
// name on first use, so records may refer to each other.
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class AttributeImpl implements Attribute {

	private final String name;
	private final String typeName;
	private final String defaultValue;
	/** Annotation name to the values it is placed with. */
	private final Map<String, Map<String, String>> annotations = new LinkedHashMap<>();
	private KClass type;

	/** Reads {@code <attribute name="…" type="…" default="…"><annotation name="…"><value name="…">…</value></annotation></attribute>}. */
	public AttributeImpl(Element element) {
		this.name = element.getAttribute("name");
		this.typeName = element.getAttribute("type");
		this.defaultValue = element.hasAttribute("default") ? element.getAttribute("default") : null;
		annotations.putAll(Jmx.annotations(element));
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
	public boolean isAnnotationPresent(KAnnotation annotation) {
		return annotation != null && annotations.containsKey(annotation.getName());
	}

	@Override
	public KObject getDefault() {
		return defaultValue == null ? null : getType().newInstance(defaultValue);
	}

	/** Every annotation placed on this attribute, as a value of its annotation type. */
	Map<KAnnotationImpl, KObject> annotationValues() {
		Map<KAnnotationImpl, KObject> values = new LinkedHashMap<>();
		annotations.forEach((annotationName, annotationValues) -> {
			KAnnotationImpl annotation = (KAnnotationImpl) Types.resolve(annotationName);
			values.put(annotation, annotation.newInstance(annotationValues));
		});
		return values;
	}

	@Override
	public String toString() {
		return name + ":" + typeName;
	}
}
