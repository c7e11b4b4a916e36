/*
 * Stand-in for a type of the push SDK's shaded Gson (com.google.gson.jpush, not served): only what
 * src/main/java/com/google/gson/jpush/internal/a/ReflectiveTypeFactory.java calls. A reflective bound field; its adapter is looked up when first needed.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.k;

import java.lang.reflect.Field;

final class r extends t {
	private final ReflectiveTypeFactory factory;
	private final k context;
	final Field field;
	private final com.google.gson.jpush.a.a<?> fieldType;
	final boolean isPrimitive;
	private al<?> adapter;

	r(ReflectiveTypeFactory factory, String name, boolean serialize, boolean deserialize, k context, Field field,
			com.google.gson.jpush.a.a<?> fieldType, boolean isPrimitive) {
		super(name, serialize, deserialize);
		this.factory = factory;
		this.context = context;
		this.field = field;
		this.fieldType = fieldType;
		this.isPrimitive = isPrimitive;
	}

	al<?> adapter() {
		if (adapter == null) {
			adapter = ReflectiveTypeFactory.getFieldAdapter(factory, context, field, fieldType);
		}
		return adapter;
	}
}
