/*
 * Runtime field annotation naming two classes, a raw container type and its element type argument;
 * both are required because neither has a default.
 */
package com.zalsabex.base.json.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * json 解析中 返回的范型数组的注解 
 * <pre>
 * 例如需要返回的json数据解析成数组  List< JSONObject>
 * </pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonType {
	public Class<?> rawType();
	public Class<?> arguments();
}
