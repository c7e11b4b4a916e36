/*
 * Stand-in for a type of the push SDK's shaded Gson (com.google.gson.jpush, not served): only what
 * src/main/java/com/google/gson/jpush/internal/a/ReflectiveTypeFactory.java calls. Resolves a field's type variable against the declaring type.
 */
package com.google.gson.jpush.internal;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class b {
	public static Type a(Type context, Class<?> contextRawType, Type toResolve) {
		if (toResolve instanceof TypeVariable && context instanceof ParameterizedType) {
			TypeVariable<?>[] variables = contextRawType.getTypeParameters();
			for (int i = 0; i < variables.length; i++) {
				if (variables[i].equals(toResolve)) {
					return ((ParameterizedType) context).getActualTypeArguments()[i];
				}
			}
		}
		// Unlike Gson, inherited type variables, arrays and wildcards come back unresolved.
		return toResolve;
	}
}
