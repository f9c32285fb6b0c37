// Stand-in for the host platform's type categories: enumerations with named constants.
package com.evdelin.bcp.type;

public interface KEnum extends KClass {
}
