// Stand-in for the host platform's type categories: scalar values.
package com.evdelin.bcp.type;

public interface AnyVal extends Any {
}
