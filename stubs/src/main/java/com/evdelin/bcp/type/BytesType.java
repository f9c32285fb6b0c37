// Stand-in for the host platform's type categories: byte arrays.
package com.evdelin.bcp.type;

public interface BytesType extends AnyVal {
}
