// Stand-in for the host platform's type categories: floating-point numbers (Double).
package com.evdelin.bcp.type;

public interface FloatType extends AnyNum {
}
