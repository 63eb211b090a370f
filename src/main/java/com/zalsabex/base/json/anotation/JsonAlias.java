package com.zalsabex.base.json.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * json 解析中 属性 别名注解
 * 例如: JSON中属性名是  id 定义在属性中为  otherId ，需要将id 的json值对应获取otherId的别名
 * 添加注解后  @JsonAlias(name={"id"}) otherId 将是 json 中 id 的值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface  JsonAlias {
	/**
	 * Array, so one field can take its value from any of several JSON property names.
	 */
	public abstract String[] name();
	
}
