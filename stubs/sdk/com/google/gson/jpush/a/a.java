/*
 * Stand-in for a type of the push SDK's shaded Gson (com.google.gson.jpush, not served): only what
 * src/main/java/com/google/gson/jpush/internal/a/ReflectiveTypeFactory.java calls. A type token: a type and its raw class.
 */
package com.google.gson.jpush.a;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a<T> {
	private final Class<? super T> rawType;
	private final Type type;

	@SuppressWarnings("unchecked")
	protected a(Type type) {
		this.type = type;
		this.rawType = (Class<? super T>) raw(type);
	}

	public final Class<? super T> a() {
		return rawType;
	}

	public final Type b() {
		return type;
	}

	public static a<?> a(Type type) {
		return new a<Object>(type);
	}

	private static Class<?> raw(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		} else if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		} else if (type instanceof GenericArrayType) {
			// Generic arrays give Object[] here, where Gson gives List[] for List<String>[].
			return Object[].class;
		}
		return Object.class;
	}
}
