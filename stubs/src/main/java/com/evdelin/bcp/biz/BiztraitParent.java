// Stand-in for the host platform's trait wiring: a field filled with the sibling trait
// implementation of the same bill type whose class fits the field.
package com.evdelin.bcp.biz;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BiztraitParent {
}
