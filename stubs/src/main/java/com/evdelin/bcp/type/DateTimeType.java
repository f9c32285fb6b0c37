// Stand-in for the host platform's type categories: date and time values (java.util.Date).
package com.evdelin.bcp.type;

public interface DateTimeType extends AnyVal {
}
