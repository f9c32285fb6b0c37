// Stand-in for the host platform's type categories: reference types.
package com.evdelin.bcp.type;

public interface AnyRef extends Any {
}
