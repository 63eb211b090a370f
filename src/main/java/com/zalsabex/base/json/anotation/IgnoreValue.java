/*
 * Runtime annotation for fields with a single boolean value, which is true when the annotation is
 * written without arguments.
 */
package com.zalsabex.base.json.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * json 解析中将会忽略此属性，不会将json内容赋值给此成员变量 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreValue {
	public abstract boolean value() default true;
}
