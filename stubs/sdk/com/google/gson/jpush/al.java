/*
 * Stand-in for a type of the push SDK's shaded Gson (com.google.gson.jpush, not served): only what
 * src/main/java/com/google/gson/jpush/internal/a/ReflectiveTypeFactory.java calls. A type adapter; the factory only hands it on.
 */
package com.google.gson.jpush;

public abstract class al<T> {
}
