// Stand-in for the host platform's metadata mechanism: builds a metadata bean from a .jmx resource.
//
// The .jmx format is plain XML; the root element names the kind, and the bean name is the
// resource's classpath path with dots and without ".jmx" (com/a/Order.jmx is "com.a.Order"):
//
//   <class stored="true">                       a record type (KClass); stored: rows of its own
//     <parent>com.a.BaseRequirement</parent>      inherits that class's attributes (0..n)
//     <attribute name="id" type="uuid"/>         types: string, int, float, fixnum, boolean,
//     <attribute name="lines" type="com.a.Line[]"/>  datetime, uuid, bytes, a class name, or
//   </class>                                      any of these followed by [] for an array
//
//   <library>                                   a script function library (ScriptFunctionLibrary)
//     <function name="ColSum" class="com.a.ColSumFunction"/>  the name scripts call it by, and
//   </library>                                    its ScriptFunctionSpi class (public no-arg
//                                                 constructor, made once when the library is read)
package com.evdelin.amino.metadata.runtime;

import org.springframework.core.io.Resource;

public interface MetadataMech<T> {

	T createStaticBeanByResource(Resource resource);
}
