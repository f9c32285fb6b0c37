// Stand-in for the host platform's type categories: ids.
package com.evdelin.bcp.type;

public interface UuidType extends AnyVal {
}
