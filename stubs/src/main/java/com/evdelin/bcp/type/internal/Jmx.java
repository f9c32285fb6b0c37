// Stand-in for the host platform's metadata reader: small helpers over the .jmx XML documents.
package com.evdelin.bcp.type.internal;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class Jmx {

	private Jmx() {
	}

	public static Element parse(InputStream in) {
		try (InputStream input = in) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("元数据格式错误", e);
		}
	}

	/** The annotations placed by {@code <annotation name="…"><value name="…">…</value></annotation>} children. */
	public static Map<String, Map<String, String>> annotations(Element element) {
		Map<String, Map<String, String>> annotations = new LinkedHashMap<>();
		for (Element annotation : children(element, "annotation")) {
			Map<String, String> values = new LinkedHashMap<>();
			for (Element value : children(annotation, "value")) {
				values.put(value.getAttribute("name"), value.getTextContent());
			}
			annotations.put(annotation.getAttribute("name"), values);
		}
		return annotations;
	}

	/** The direct child elements with that tag, in document order. */
	public static List<Element> children(Element element, String tag) {
		List<Element> children = new ArrayList<>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && tag.equals(((Element) node).getTagName())) {
				children.add((Element) node);
			}
		}
		return children;
	}
}
