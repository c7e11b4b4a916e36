/*
 * Stand-in for a type of the push SDK's shaded Gson (com.google.gson.jpush, not served): only what
 * src/main/java/com/google/gson/jpush/internal/a/ReflectiveTypeFactory.java calls. Leaves out static and transient fields, and local and anonymous classes.
 */
package com.google.gson.jpush.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class s {
	public boolean a(Class<?> type, boolean serialize) {
		// Gson keeps anonymous enum constant classes; this stub excludes them.
		return type.isAnonymousClass() || type.isLocalClass();
	}

	public boolean a(Field field, boolean serialize) {
		return (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || field.isSynthetic();
	}
}
