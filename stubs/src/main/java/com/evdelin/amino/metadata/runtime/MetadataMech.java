// Stand-in for the host platform's metadata mechanism: builds a metadata bean from a .jmx resource.
//
// The .jmx format is plain XML; the root element names the kind, and the bean name is the
// resource's classpath path with dots and without ".jmx" (com/a/Order.jmx is "com.a.Order"):
//
//   <class stored="true">                       a record type (KClass); stored: rows of its own
//     <parent>com.a.BaseRequirement</parent>      inherits that class's attributes (0..n)
//     <annotation name="com.a.Mark"/>             an annotation placed on the class (0..n)
//     <attribute name="id" type="uuid"/>         types: string, int, float, fixnum, boolean,
//     <attribute name="lines" type="com.a.Line[]"/>  datetime, uuid, bytes, a class name, or
//     <attribute name="code" type="string" default="A">  any of these followed by [] for an
//       <annotation name="com.a.Pattern"><value name="pattern">[A-Z]+</value></annotation>
//     </attribute>                                array; annotations placed with their values
//   </class>
//
//   <annotation validator="class">              an annotation (KAnnotation): its attributes, and
//     <attribute name="pattern" type="string"/>   the AttributeConstraintValidator, if any, that
//   </annotation>                                 checks the attributes carrying it
//
//   <biztrait …/>, <biztype …/>                 business traits and types (see BiztraitImpl, BiztypeImpl)
//   <privilege/>, <dict …/>, <serial …/>        see Privilege, Dict, Serial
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
