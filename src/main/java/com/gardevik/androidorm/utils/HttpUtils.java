package com.gardevik.androidorm.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class HttpUtils {

	/**
	 * A client that several threads may share, with the given timeouts in milliseconds. Its
	 * params stay settable, as HttpConnector sets the cookie policy on them.
	 */
	public static HttpClient createHttpClient(int connectTimeout, int soTimeout) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, soTimeout);
		return new DefaultHttpClient(new PoolingClientConnectionManager(), params);
	}

	/**
	 * UTF-8 form encoding, e.g. "a b" gives "a+b".
	 */
	public static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
