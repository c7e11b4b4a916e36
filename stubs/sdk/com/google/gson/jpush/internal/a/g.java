/*
 * Stand-in for a type of the push SDK's shaded Gson (com.google.gson.jpush, not served): only what
 * src/main/java/com/google/gson/jpush/internal/a/ReflectiveTypeFactory.java calls. Makes the adapter that a field's annotation names.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.am;
import com.google.gson.jpush.internal.f;
import com.google.gson.jpush.k;

final class g {
	@SuppressWarnings({"rawtypes", "unchecked"})
	static al a(f constructors, k gson, com.google.gson.jpush.a.a type, com.google.gson.jpush.annotations.b annotation) {
		Object instance;
		try {
			instance = constructors.a(com.google.gson.jpush.a.a.a(annotation.a())).call();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		// Gson wraps the found adapter with nullSafe; this stub returns it bare.
		if (instance instanceof al) {
			return (al) instance;
		} else if (instance instanceof am) {
			return ((am) instance).a(gson, type);
		}
		throw new IllegalArgumentException("not an adapter: " + annotation.a());
	}
}
