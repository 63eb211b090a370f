/*
 * Field annotation kept at run time; id defaults to -1 and canClick to false when omitted.
 */
package com.zalsabex.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)  
@Target({ElementType.FIELD})  
public @interface BindView {
	int id() default -1;
	boolean canClick() default false;
}
