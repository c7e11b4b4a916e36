/*
 * Stand-in for a type of the push SDK's shaded Gson (com.google.gson.jpush, not served): only what
 * src/main/java/com/google/gson/jpush/internal/a/ReflectiveTypeFactory.java calls. The annotation giving a field its JSON name and alternates.
 */
package com.google.gson.jpush.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface c {
	String a();

	String[] b() default {};
}
