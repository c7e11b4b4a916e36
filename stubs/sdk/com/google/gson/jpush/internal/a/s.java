/*
 * Stand-in for a type of the push SDK's shaded Gson (com.google.gson.jpush, not served): only what
 * src/main/java/com/google/gson/jpush/internal/a/ReflectiveTypeFactory.java calls. The reflective adapter: a constructor and the bound fields by name.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;

import java.util.Map;
import java.util.concurrent.Callable;

final class s<T> extends al<T> {
	final Callable<T> constructor;
	final Map<String, t> boundFields;

	s(Callable<T> constructor, Map<String, t> boundFields) {
		this.constructor = constructor;
		this.boundFields = boundFields;
	}
}
