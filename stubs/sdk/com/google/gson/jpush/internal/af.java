/*
 * Stand-in for a type of the push SDK's shaded Gson (com.google.gson.jpush, not served): only what
 * src/main/java/com/google/gson/jpush/internal/a/ReflectiveTypeFactory.java calls. Tells primitive types.
 */
package com.google.gson.jpush.internal;

import java.lang.reflect.Type;

public final class af {
	public static boolean a(Type type) {
		return type instanceof Class && ((Class<?>) type).isPrimitive();
	}
}
