/*
 * Fetches JSON through the shared HttpConnector by GET or POST. Any exception is printed and
 * swallowed, so a null result can mean a failed request, an empty URL or a non-200 status.
 */
package com.gardevik.androidorm.service;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.androidorm.utils.HttpConnector;

import java.util.Map;

public class JSONService {
	public JSONObject getJSON(String url, Map<String, Object> params) {
		JSONObject jsonResult = null;
		try {
			jsonResult = HttpConnector.getInstance().jsonGet(url, params);
		} catch (Exception e) {
			jsonResult = null;
			e.printStackTrace();
		}
		return jsonResult;
	}

	public JSONObject postJSON(String url, Map<String, Object> params) {
		JSONObject jsonResult = null;
		try {
			jsonResult = HttpConnector.getInstance().jsonPost(url, params);
		} catch (Exception e) {
			jsonResult = null;
			e.printStackTrace();
		}
		return jsonResult;
	}
}
