/*
 * Stand-in for a type of the push SDK's shaded Gson (com.google.gson.jpush, not served): only what
 * src/main/java/com/google/gson/jpush/internal/a/ReflectiveTypeFactory.java calls. A type adapter factory.
 */
package com.google.gson.jpush;

import com.google.gson.jpush.a.a;

public interface am {
	<T> al<T> a(k gson, a<T> type);
}
