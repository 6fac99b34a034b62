/*
 * Converts between ModelFieldType values, SQL column types and string forms of field values.
 * toSqlType picks the column type for a table definition. The two parseValue overloads turn stored
 * or transmitted text into a typed value and back, and hand dates to Utils. The string arrays
 * group Java type names by the field type they correspond to.
 */
package com.gardevik.androidorm.model.common;

import com.gardevik.androidorm.utils.Utils;

import java.util.Date;

/**
 * 辅助获取ModelFieldType字段类型得到的Enum枚举类型对应java字符串、定义sql语句的类型等
 * 
 */
public class ModelFieldTypeHelper {
	public static final String TRUE_V = "true";
	public static final String FALSE_V = "false";

	/**
	 * 整数类型
	 */
	public static final String[] INTEGER_JAVA_TYPES = { "int",
			"java.lang.Integer", "long", "java.lang.Long", "short",
			"java.lang.Short" };

	/**
	 * 字符串类型以及字符类型
	 */
	public static final String[] STRING_JAVA_TYPES = { "java.lang.String",
			"char", "java.lang.Character" };
	/**
	 * Float类型，在数据库中统一使用REAL类型。
	 */
	public static final String[] FLOAT_JAVA_TYPES = { "java.lang.Float",
			"float", "double", "java.lang.Double" };
	/**
	 * 布尔类型
	 */
	public static final String[] BOOLEAN_JAVA_TYPES = { "boolean",
			"java.lang.Boolean" };
	/**
	 * 日期类型
	 */
	public static final String[] DATE_JAVA_TYPES = { "java.util.Date" };

	/**
	 * 集合类型
	 */
	public static final String[] COLLECTION_JAVA_TYPES = { "java.util.Collection",
			"java.util.List", "java.util.ArrayList", "java.util.Set", "java.util.HashSet" };
	
	/**
	 * 获得给定ModelFieldType枚举对应的SQL类型
	 * 
	 * @param mft
	 * @return
	 */
	public static String toSqlType(ModelFieldType mft) {
		// Only integer, long and float get their own column type; strings, booleans, dates,
		// collections and objects all fall through to text.
		switch (mft) {
		case MFT_INTEGER:
			return "integer";
		case MFT_LONG:
			return "long";
		case MFT_FLOAT:
			return "real";
		default:
			return "text";
		}
	}

	/**
	 * 将字符串转换为给定的ModelFieldType对应的数据类型
	 * 
	 * @param type
	 * @param str
	 * @return
	 */
	public static Object parseValue(ModelFieldType type, String str) {
		switch (type) {
		case MFT_STRING:
			return str;
		case MFT_BOOLEAN:
			// Any input other than a case-insensitive "true", including null, yields false rather
			// than an error.
			return TRUE_V.equalsIgnoreCase(str);
		case MFT_INTEGER:
			// Malformed numeric text makes valueOf throw NumberFormatException, and it is not
			// caught here.
			return Integer.valueOf(str);
		case MFT_LONG:
			return Long.valueOf(str);
		case MFT_FLOAT:
			return Float.valueOf(str);
		case MFT_DATE:
			return Utils.toDate(str);
		default:
			return null;
		}
	}

	/**
	 * 将数据类型转换为字符串表示
	 * 
	 * @param type
	 * @param value
	 * @return
	 */
	public static String parseValue(ModelFieldType type, Object value) {
		switch (type) {
		case MFT_STRING:
			// The value must already be of the Java class matching the type, or the cast throws
			// ClassCastException; collection and object types yield null.
			return (String) value;
		case MFT_BOOLEAN:
			return ((Boolean) value).booleanValue() ? TRUE_V : FALSE_V;
		case MFT_INTEGER:
			return ((Integer) value).toString();
		case MFT_LONG:
			return ((Long) value).toString();
		case MFT_FLOAT:
			return ((Float) value).toString();
		case MFT_DATE:
			return Utils.toString((Date) value);
		default:
			return null;
		}
	}
}
