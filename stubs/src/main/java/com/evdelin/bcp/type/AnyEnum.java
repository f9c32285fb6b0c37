// Stand-in for the host platform's type categories: enumerations.
package com.evdelin.bcp.type;

public interface AnyEnum extends AnyRef {
}
