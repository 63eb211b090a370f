/*
 * Element-free marker annotation for types, kept at runtime so reflection can see it.
 */
package com.zalsabex.askdr.common.socket.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Dispatcher {

}
