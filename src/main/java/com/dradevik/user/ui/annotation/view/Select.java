/*
 * Marks a field, read at runtime, with a required selected string and an optional noSelected
 * string that defaults to empty.
 */
package com.dradevik.user.ui.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Select {
	abstract String	noSelected() default	"";
	abstract String	selected();
}
