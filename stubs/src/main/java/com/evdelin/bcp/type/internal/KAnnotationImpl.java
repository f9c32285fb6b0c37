// Stand-in for the host platform's annotation type, read from .jmx metadata
// ({@code <annotation validator="class"><attribute …/></annotation>}). Its values are records of
// its attributes; a validator class, when named, checks the attributes that carry it.
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.constraint.AttributeConstraintValidator;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ClassUtils;
import org.w3c.dom.Element;

public class KAnnotationImpl extends KClassImpl implements KAnnotation {
	private static final long serialVersionUID = 1L;

	private final String validatorClass;
	private transient AttributeConstraintValidator validator;

	public KAnnotationImpl(String name, Element element) {
		super(name, element);
		this.validatorClass = element.hasAttribute("validator") ? element.getAttribute("validator") : null;
	}

	@Override
	public boolean isAnnotation() {
		return true;
	}

	@Override
	public <I, R> R detect(TypeDetector<I, R> detector, I input) {
		return detector.inAnnotation(this, input);
	}

	/** The validator named in the metadata, or null for a plain mark. */
	AttributeConstraintValidator getValidator() {
		if (validator == null && validatorClass != null) {
			validator = (AttributeConstraintValidator) BeanUtils.instantiateClass(
					ClassUtils.resolveClassName(validatorClass, KAnnotationImpl.class.getClassLoader()));
		}
		return validator;
	}
}
