// Stand-in for the host platform's type categories: fixed-point numbers (BigDecimal).
package com.evdelin.bcp.type;

public interface FixnumType extends AnyNum {
}
