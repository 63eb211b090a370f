/*
 * Type annotation naming a ModelView subclass via modelClz; kept at run time so reflection can
 * read it.
 */
package com.zalsabex.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)  
@Target({ElementType.TYPE})  
public @interface BindModelView {
	Class<? extends ModelView> modelClz();
}
