// Stand-in for the host platform's dictionary, a metadata kind:
// {@code <dict><entry id="uuid" code="…" name="…"/></dict>}; entries are DictEntry records.
package com.evdelin.bcp.dict;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.internal.Jmx;
import com.evdelin.bcp.type.internal.Types;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class Dict {

	static final String ENTRY_KCLASS = "com.evdelin.bcp.dict.datamodel.DictEntry";

	private final List<Element> entryElements;
	private List<KObject> entries;

	public Dict(String name, Element element) {
		this.entryElements = Jmx.children(element, "entry");
	}

	public synchronized List<KObject> getEntries() {
		if (entries == null) {
			entries = new ArrayList<>();
			for (Element element : entryElements) {
				KObject entry = Types.resolve(ENTRY_KCLASS).newInstance();
				entry.set("id", element.getAttribute("id"));
				entry.set("code", element.getAttribute("code"));
				entry.set("name", element.getAttribute("name"));
				entries.add(entry);
			}
		}
		return entries;
	}
}
