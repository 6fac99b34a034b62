package com.gardevik.androidorm.model.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 被映射Model的字段描述
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModelField {

	/**
	 * 定义字段不采用数据库约束
	 */
	public static final int DC_NO = 0;

	/**
	 * 定义字段为主键
	 */
	public static final int DC_PRIMARY_KEY = 1;

	/**
	 * 定义字段为自增主键
	 */
	public static final int DC_AUTO_PRIMARY_KEY = 2;

	/**
	 * 定义字段为外键
	 */
	public static final int DC_FOREIGN_KEY = 3;

	/**
	 * 字段对应的字段类型，默认为String。 如果列数据类型为数组或者Model，请采用其他属性。
	 * 
	 * @return
	 */
	ModelFieldType type() default ModelFieldType.MFT_STRING;

	/**
	 * 该字段映射为服务器端的json名称,默认使用本字段的名称。
	 * 
	 * @return
	 */
	String json() default "";

	/**
	 * 该字段对应数据表的列名称,默认使用此字段名称。
	 * 
	 * @return
	 */
	String column() default "";

	/**
	 * 该字段数据类型为集合、数组、列表等情况下，所对应的内部数据类型。
	 * 
	 * @return
	 */
	String subClass() default "";

	/**
	 * 字段列声明数据库约束
	 * 
	 * @return
	 */
	int constraints() default DC_NO;
}
