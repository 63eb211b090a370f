/*
 * Runtime field annotation whose value holds a date pattern, defaulting to year-month-day
 * hour:minute:second, plus a boolean time flag that defaults to true.
 */
package com.zalsabex.base.json.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定时间类型 默认为 yyyy-MM-dd HH:mm:ss 如使用其他格式 ,如  DateFormat("yyyy-MM-dd")
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DateFormat {
	public String value() default "yyyy-MM-dd HH:mm:ss";
	public boolean time() default true;
}
