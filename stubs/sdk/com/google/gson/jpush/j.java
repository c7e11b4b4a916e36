/*
 * Stand-in for a type of the push SDK's shaded Gson (com.google.gson.jpush, not served): only what
 * src/main/java/com/google/gson/jpush/internal/a/ReflectiveTypeFactory.java calls. A field naming strategy.
 */
package com.google.gson.jpush;

import java.lang.reflect.Field;

public interface j {
	String a(Field field);
}
