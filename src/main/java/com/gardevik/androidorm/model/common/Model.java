package com.gardevik.androidorm.model.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 被映射的Model； jsonName与tableName非必填，如果不声明则默认使用类名代替。
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Model {
	/**
	 * 当该Model在映射为json字符串的时候采用的字段名称
	 * 
	 * @return
	 */
	String jsonName() default "";

	/**
	 * 当该Model在映射为表格对应的名称
	 * 
	 * @return
	 */
	String tableName() default "";
}
