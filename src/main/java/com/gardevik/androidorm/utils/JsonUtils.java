/*
 * Static wrappers over the JSON library's parse and serialize calls. Serialization writes dates in
 * ISO 8601 and typed parsing accepts that form, but toJsonObject does not enable ISO 8601 date
 * parsing; toJsonObjectWithAutomaticDateParse does.
 */
package com.gardevik.androidorm.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

public abstract class JsonUtils {

	public static final JSONObject toJsonObject(String str) {
		return JSON.parseObject(str);
	}

	public static final JSONObject toJsonObjectWithAutomaticDateParse(
			String str) {
		return JSON.parseObject(str, Feature.AllowISO8601DateFormat);
	}

	public static final JSONArray toJsonArray(String str) {
		return JSON.parseArray(str);
	}

	public static final String toJsonString(Object object) {
		return JSON.toJSONString(object,
				SerializerFeature.UseISO8601DateFormat);
	}

	public static final <T> T toObject(String str, Class<T> clazz) {
		return JSON.parseObject(str, clazz, Feature.AllowISO8601DateFormat);
	}

	public static final <T> T toJavaObject(JSON json, Class<T> clazz) {
		return JSON.toJavaObject(json, clazz);
	}
}
