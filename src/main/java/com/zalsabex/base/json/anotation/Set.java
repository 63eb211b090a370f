/*
 * Memberless field annotation kept at runtime, so reflection can only test whether a field carries
 * it.
 */
package com.zalsabex.base.json.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Set {

}
