/*
 * Stand-in for a type of the push SDK's shaded Gson (com.google.gson.jpush, not served): only what
 * src/main/java/com/google/gson/jpush/internal/a/ReflectiveTypeFactory.java calls. Makes new instances of a type through its no-argument constructor.
 */
package com.google.gson.jpush.internal;

import com.google.gson.jpush.a.a;

import java.lang.reflect.Constructor;
import java.util.concurrent.Callable;

public final class f {
	public <T> Callable<T> a(final a<T> type) {
		return new Callable<T>() {
			@SuppressWarnings("unchecked")
			@Override
			public T call() throws Exception {
				// Unlike Gson, which has fallbacks, types without this constructor throw.
				Constructor<?> constructor = type.a().getDeclaredConstructor();
				constructor.setAccessible(true);
				return (T) constructor.newInstance();
			}
		};
	}
}
