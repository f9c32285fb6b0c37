// Stand-in for the host platform's type categories: whole numbers (Integer).
package com.evdelin.bcp.type;

public interface IntType extends AnyNum {
}
