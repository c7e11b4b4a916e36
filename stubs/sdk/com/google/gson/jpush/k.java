/*
 * Stand-in for a type of the push SDK's shaded Gson (com.google.gson.jpush, not served): only what
 * src/main/java/com/google/gson/jpush/internal/a/ReflectiveTypeFactory.java calls. The Gson instance: asks its factories for an adapter.
 */
package com.google.gson.jpush;

import com.google.gson.jpush.a.a;

import java.util.ArrayList;
import java.util.List;

public class k {
	private final List<am> factories = new ArrayList<am>();

	public k(List<am> factories) {
		this.factories.addAll(factories);
	}

	public <T> al<T> a(a<T> type) {
		// Gson caches adapters; this stub asks the factories on every call.
		for (am factory : factories) {
			al<T> adapter = factory.a(this, type);
			if (adapter != null) {
				return adapter;
			}
		}
		throw new IllegalArgumentException("cannot handle " + type.b());
	}
}
