// Stand-in for the host platform's type visitor: KClass.detect calls the one method of the
// receiver's category.
package com.evdelin.bcp.type;

public interface TypeDetector<I, R> {

	R inAny(Any type, I input);

	R inAnyEnum(AnyEnum type, I input);

	R inAnyMap(AnyMap type, I input);

	R inAnyNum(AnyNum type, I input);

	R inAnyRef(AnyRef type, I input);

	R inAnyVal(AnyVal type, I input);

	R inAnnotation(KAnnotation type, I input);

	R inArray(KClass type, I input);

	R inSet(KClass type, I input);

	R inMap(KClass type, I input);

	R inBoolean(BooleanType type, I input);

	R inBytes(BytesType type, I input);

	R inEnum(KEnum type, I input);

	R inDateTime(DateTimeType type, I input);

	R inFixnum(FixnumType type, I input);

	R inFloat(FloatType type, I input);

	R inInt(IntType type, I input);

	R inNull(Null type, I input);

	R inString(StringType type, I input);

	R inUuid(UuidType type, I input);
}
