// Stand-in for the host platform's type categories: the type of nothing.
package com.evdelin.bcp.type;

public interface Null extends KClass {
}
