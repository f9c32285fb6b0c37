// Stand-in for the host platform's type categories: records.
package com.evdelin.bcp.type;

public interface AnyMap extends AnyRef {
}
