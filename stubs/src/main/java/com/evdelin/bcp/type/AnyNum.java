// Stand-in for the host platform's type categories: numbers.
package com.evdelin.bcp.type;

public interface AnyNum extends AnyVal {
}
