/*
 * Type annotation kept at run time, carrying a required int value that has no default.
 */
package com.zalsabex.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)  
@Target({ElementType.TYPE})  
public @interface Layout {
	 int value();
}
