// Stand-in for the host platform's type categories: the top of the categories.
package com.evdelin.bcp.type;

public interface Any extends KClass {
}
