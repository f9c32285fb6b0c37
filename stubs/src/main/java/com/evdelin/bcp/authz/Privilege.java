// Stand-in for the host platform's privilege, a metadata kind ({@code <privilege/>}); its id is
// derived from its name.
package com.evdelin.bcp.authz;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.w3c.dom.Element;

public class Privilege {

	private final String name;

	public Privilege(String name, Element element) {
		this.name = name;
	}

	public UUID getId() {
		return idOf(name);
	}

	public static UUID idOf(String name) {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}
}
