// Stand-in for the host platform's type categories: booleans.
package com.evdelin.bcp.type;

public interface BooleanType extends AnyVal {
}
