/*
 * Stand-in for a type of the push SDK's shaded Gson (com.google.gson.jpush, not served): only what
 * src/main/java/com/google/gson/jpush/internal/a/ReflectiveTypeFactory.java calls. A field bound to its JSON name.
 */
package com.google.gson.jpush.internal.a;

abstract class t {
	final String g;
	final boolean serialized;
	final boolean deserialized;

	t(String name, boolean serialized, boolean deserialized) {
		this.g = name;
		this.serialized = serialized;
		this.deserialized = deserialized;
	}
}
