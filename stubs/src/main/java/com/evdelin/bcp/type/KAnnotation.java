// Stand-in for the host platform's type categories: annotations: metadata marks on classes and attributes whose values are records.
package com.evdelin.bcp.type;

public interface KAnnotation extends KClass {
}
