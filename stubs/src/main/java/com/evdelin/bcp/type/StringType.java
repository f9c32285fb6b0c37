// Stand-in for the host platform's type categories: text.
package com.evdelin.bcp.type;

public interface StringType extends AnyVal {
}
