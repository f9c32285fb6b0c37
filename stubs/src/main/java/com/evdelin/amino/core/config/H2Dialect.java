// Part of the host platform's persistence stand-in: H2 2.x pads BINARY columns to their full
// length, so binary-stored UUIDs would never match again; they are stored as VARBINARY instead.
package com.evdelin.amino.core.config;

import java.sql.Types;

public class H2Dialect extends org.hibernate.dialect.H2Dialect {

	public H2Dialect() {
		registerColumnType(Types.BINARY, "varbinary($l)");
	}
}
