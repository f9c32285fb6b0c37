// Stand-in for the host platform's record type (map type) read from .jmx metadata: attributes with
// their types, parent classes whose attributes and annotations it inherits, annotations placed on
// it, and whether its values are stored.
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeDetector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class KClassImpl extends AbstractKClass {
	private static final long serialVersionUID = 1L;

	private final boolean stored;
	private final List<String> parentNames = new ArrayList<>();
	private final List<Attribute> declaredAttributes = new ArrayList<>();
	private final List<String> annotationNames = new ArrayList<>();
	private transient Map<String, Attribute> attributes;

	/** Reads {@code <class stored="true"><parent>…</parent><attribute name="…" type="…"/></class>}. */
	public KClassImpl(String name, Element element) {
		super(name);
		this.stored = "true".equals(element.getAttribute("stored"));
		for (Element child : Jmx.children(element, "parent")) {
			parentNames.add(child.getTextContent().trim());
		}
		for (Element child : Jmx.children(element, "attribute")) {
			declaredAttributes.add(new AttributeImpl(child));
		}
		annotationNames.addAll(Jmx.annotations(element).keySet());
	}

	/** True when values of this class are rows of their own entity. */
	public boolean isStored() {
		return stored;
	}

	private Map<String, Attribute> attributeMap() {
		if (attributes == null) {
			Map<String, Attribute> all = new LinkedHashMap<>();
			for (String parentName : parentNames) {
				Types.resolve(parentName).getAttributes().forEach(a -> all.put(a.getName(), a));
			}
			declaredAttributes.forEach(a -> all.put(a.getName(), a));
			attributes = all;
		}
		return attributes;
	}

	@Override
	public List<Attribute> getAttributes() {
		return new ArrayList<>(attributeMap().values());
	}

	@Override
	public Attribute getAttribute(String attributeName) {
		return attributeMap().get(attributeName);
	}

	@Override
	public boolean isAnnotationPresent(KAnnotation annotation) {
		if (annotation == null) {
			return false;
		}
		if (annotationNames.contains(annotation.getName())) {
			return true;
		}
		return parentNames.stream().anyMatch(parent -> Types.resolve(parent).isAnnotationPresent(annotation));
	}

	@Override
	public boolean isMap() {
		return true;
	}

	@Override
	public <I, R> R detect(TypeDetector<I, R> detector, I input) {
		return detector.inMap(this, input);
	}

	@Override
	public KObject newInstance() {
		return new KObjectImpl(this, new LinkedHashMap<String, KObject>());
	}

	@Override
	protected Object convert(Object value) {
		if (!(value instanceof Map)) {
			throw new IllegalArgumentException("不能转换为" + getName() + "：" + value);
		}
		KObject object = newInstance();
		((Map<?, ?>) value).forEach((key, attributeValue) -> object.set(key.toString(), attributeValue));
		return ((KObjectImpl) object).value();
	}

	@Override
	protected boolean conforms(KClass type) {
		if (super.conforms(type)) {
			return true;
		}
		if (type instanceof KClassImpl) {
			for (String parentName : ((KClassImpl) type).parentNames) {
				if (conforms(Types.resolve(parentName))) {
					return true;
				}
			}
		}
		return false;
	}
}
