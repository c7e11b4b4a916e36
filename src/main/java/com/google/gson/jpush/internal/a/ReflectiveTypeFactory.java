/*
 * Builds a reflection-based adapter for object types by walking the class and each superclass up
 * to Object and binding every field the excluder allows in at least one direction. Each field is
 * bound under its written name and any alternate names. createBoundFields fills a LinkedHashMap
 * from name to bound field, and a() hands that map, with the result of
 * constructorConstructor.a(type), to a new s. A name claimed twice raises
 * IllegalArgumentException.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.a.a;
import com.google.gson.jpush.al;
import com.google.gson.jpush.am;
import com.google.gson.jpush.annotations.c;
import com.google.gson.jpush.internal.af;
import com.google.gson.jpush.internal.b;
import com.google.gson.jpush.internal.f;
import com.google.gson.jpush.j;
import com.google.gson.jpush.k;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ReflectiveTypeFactory implements am {
    final f constructorConstructor;
    private final j fieldNamingPolicy;
    private final com.google.gson.jpush.internal.s excluder;
    private static final String duplicateNamePrefix;

    public ReflectiveTypeFactory(f constructorConstructor, j fieldNamingPolicy, com.google.gson.jpush.internal.s excluder) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    // Resolves the adapter for a field, preferring the one named by its annotation.
    static al getFieldAdapter(ReflectiveTypeFactory factory, k context, Field field, a fieldType) {
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        al adapter;
        if (annotation != null) {
            adapter = g.a(factory.constructorConstructor, context, fieldType, annotation);
            // A null from g.a falls through to context.a below instead of being returned.
            if (adapter != null) {
                return adapter;
            }
        }
        return context.a(fieldType);
    }

    /**
     * The first entry is the name used when writing: with annotation c it is c.a(), followed by
     * each c.b() alternate in order; otherwise it is the single name fieldNamingPolicy derives.
     */
    private List<String> getFieldNames(Field field) {
        c annotation = field.getAnnotation(c.class);
        List<String> fieldNames = new LinkedList<>();
        if (annotation == null) {
            fieldNames.add(fieldNamingPolicy.a(field));
        } else {
            fieldNames.add(annotation.a());
            String[] alternate = annotation.b();
            for (int i = 0; i < alternate.length; i++) {
                fieldNames.add(alternate[i]);
            }
        }
        return fieldNames;
    }

    @Override
    public final <T> al<T> a(k gson, a<T> type) {
        Class<? super T> raw = type.a();
        // Object.class.isAssignableFrom is false only for primitive classes, so for those this
        // factory returns null instead of an adapter.
        return !Object.class.isAssignableFrom(raw) ? null : new s<T>(this.constructorConstructor.a(type), createBoundFields(gson, type, raw));
    }

    private Map<String, t> createBoundFields(k context, a<?> type, Class<?> raw) {
        Map<String, t> result = new LinkedHashMap<>();
        // Interfaces are given an empty map without scanning any fields.
        if (raw.isInterface()) {
            return result;
        }
        Type declaredType = type.b();
        // Each pass handles one class, subclass first; because result is shared, a subclass field
        // and a superclass field with the same name collide and throw.
        while (raw != Object.class) {
            Field[] declaredFields = raw.getDeclaredFields();
            for (int i = 0; i < declaredFields.length; i++) {
                Field field = declaredFields[i];
                boolean serialize = isIncluded(field, true);
                boolean deserialize = isIncluded(field, false);
                // Fields excluded in both directions are skipped before setAccessible is called.
                if (!serialize && !deserialize) {
                    continue;
                }
                field.setAccessible(true);
                Type fieldType = b.a(type.b(), raw, field.getGenericType());
                List<String> fieldNames = getFieldNames(field);
                t previous = null;
                int index = 0;
                while (index < fieldNames.size()) {
                    String name = fieldNames.get(index);
                    // alternate names are only used for deserialization
                    if (index != 0) {
                        serialize = false;
                    }
                    a fieldTypeToken = a.a(fieldType);
                    boolean isPrimitive = af.a(fieldTypeToken.a());
                    // put returns the entry this name displaced, or null when the name is new.
                    t replaced = result.put(name, new r(this, name, serialize, deserialize, context, field, fieldTypeToken, isPrimitive));
                    if (previous != null) {
                        replaced = previous;
                    }
                    index++;
                    // previous keeps the first displaced entry and, once non-null, is never
                    // overwritten; for names x and y where only y was already taken, the loop ends
                    // with previous holding y's old entry.
                    previous = replaced;
                }
                if (previous != null) {
                    // The message joins the declared type, duplicateNamePrefix and the g field of
                    // the first displaced entry.
                    throw new IllegalArgumentException(declaredType + duplicateNamePrefix + previous.g);
                }
            }
            // Moves to the superclass by passing its generic superclass, with the current type.b()
            // and raw, through b.a; the loop ends once raw becomes Object.
            type = a.a(b.a(type.b(), raw, raw.getGenericSuperclass()));
            raw = type.a();
        }
        return result;
    }

    private boolean isIncluded(Field field, boolean serialize) {
        com.google.gson.jpush.internal.s exclusionStrategy = this.excluder;
        // A field counts as included for the given direction only when the excluder rejects
        // neither its declared class nor the field itself.
        return !(exclusionStrategy.a(field.getType(), serialize) || exclusionStrategy.a(field, serialize));
    }

    static {
        // decodes the message text with a repeating five-value XOR key
        char[] chars = ""
                .toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        // The interned result is used only as the separator text in the duplicate-name exception
        // message.
        duplicateNamePrefix = new String(chars).intern();
    }

}
