/*
 * Process-wide HTTP gateway for JSON services. jsonGet and jsonPost wrap executeGet and
 * executePost with an HttpTask that checks the status and parses the body into a JSONObject. The
 * execute methods build the request, run it on one lazily created shared HttpClient and abort the
 * request afterwards to free its connection. close() discards that client, and the next request
 * creates a new one. Multipart posts go through UrlUtils instead of the shared client, and static
 * helpers report network and Wi-Fi availability.
 */
package com.gardevik.androidorm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.message.BasicNameValuePair;

public class HttpConnector {
	private static final String TAG = "HttpConnector";
	/**
	 * Eagerly created singleton; the constructor is private, so getInstance is the only way to
	 * obtain it.
	 */
	private static final HttpConnector instance = new HttpConnector();
	private HttpClient mHttpClient;
	private static final int CONNECT_TIME_OUT = 5000;
	private static final int SO_TIME_OUT = 10 * 1000;

	private HttpConnector() {
	}

	public static HttpConnector getInstance() {
		return instance;
	}

	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				return ni.isAvailable();
			}
		}
		return false;
	}

	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Checks the Wi-Fi network's availability even when it is not the active network.
			NetworkInfo activeNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (activeNetwork != null) {
				return activeNetwork.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Synchronized so that concurrent first requests create a single client, which all later
	 * requests share until close().
	 */
	private synchronized HttpClient getHttpClient() {
		if (mHttpClient == null) {

			mHttpClient = HttpUtils.createHttpClient(CONNECT_TIME_OUT,
					SO_TIME_OUT);
			mHttpClient.getParams().setParameter(
					ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);
		}
		return mHttpClient;
	}

	public void close() {
		HttpClient client = null;
		// The field is swapped out under the lock but shut down outside it, so callers entering
		// getHttpClient meanwhile get a fresh client instead of the one being closed;
		// AndroidHttpClient needs its own close call.
		synchronized (this) {
			client = mHttpClient;
			mHttpClient = null;
		}
		if (client != null) {
			if (client instanceof AndroidHttpClient) {
				((AndroidHttpClient) client).close();
			} else {
				client.getConnectionManager().shutdown();
			}
		}
	}

	public <T> T executeGet(String path, Map<String, Object> params,
			HttpTask<T> task) throws IOException, MessageException {
		// An empty path returns null without sending any request, which callers of jsonGet see as
		// a null result.
		if (Utils.isEmpty(path)) {
			return null;
		}
		checkNetwork();
		UrlBuilder urlBuilder = new UrlBuilder(path);
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				urlBuilder.append(entry.getKey(), entry.getValue());
			}
		}
		final String url = urlBuilder.toString();
		long start = System.currentTimeMillis();
		HttpGet request = null;
		try {
			request = new HttpGet(url);
			// The task must consume the response inside handleResponse, because the finally block
			// aborts the request right after, which releases the connection and discards any
			// unread body.
			return task.handleResponse(request, getHttpClient().execute(request));
		} finally {
			if (null != request) {
				request.abort();
			}
			Log.v(TAG, "" + (System.currentTimeMillis() - start) + " ms, GET -> " + url);
		}
	}

	public <T> T executePost(String url, Map<String, Object> params, HttpTask<T> task) throws IOException, MessageException {
		if (Utils.isEmpty(url)) {
			return null;
		}
		checkNetwork();
		long start = System.currentTimeMillis();
		HttpPost request = null;
		try {
			request = new HttpPost(url);
			// Null params send a POST with no body; otherwise the values' toString forms are sent
			// as a UTF-8 form-encoded body.
			if (params != null) {
				List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					requestParams.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue().toString()));
				}
				request.setEntity(new UrlEncodedFormEntity(requestParams, "UTF-8"));//设置POST请求的消息体
			}
			return task.handleResponse(request, getHttpClient().execute(request));
		} finally {
			if (null != request) {
				request.abort();
			}
			LogUtil.i(TAG,"request.getURI() =  " + (request != null ? request.getURI() : null));
			Log.v(TAG, "" + (System.currentTimeMillis() - start) + " ms, POST -> " + url);
		}
	}

	public JSONObject jsonGet(String path, Map<String, Object> params) throws IOException, MessageException {
		return executeGet(path, params, new HttpTask<JSONObject>() {
			@Override
			public JSONObject handleResponse(HttpUriRequest request, HttpResponse response) throws IOException, MessageException {
				return toJsonObject(response);
			}
		});
	}

	public JSONObject jsonPost(String url, Map<String, Object> params) throws IOException, MessageException {
		return executePost(url, params, new HttpTask<JSONObject>() {
			@Override
			public JSONObject handleResponse(HttpUriRequest request, HttpResponse response) throws IOException, MessageException {
				return toJsonObject(response);
			}
		});
	}

	public JSONObject jsonMultipartPost(String url, Map<String, Object> params) throws IOException, MessageException {
		if (Utils.isEmpty(url)) {
			return null;
		}
		checkNetwork();
		long start = System.currentTimeMillis();
		try {
			// Uses UrlUtils rather than the shared client, so close() and the cookie policy set in
			// getHttpClient do not apply to it.
			String load = UrlUtils.postMultipart(url, params).getContent();
			Log.d(TAG, "jsonMultipartPost load: " + load);
			return toJsonObject(load);
		} finally {
			Log.v(TAG, "" + (System.currentTimeMillis() - start) + " ms. multipart post -> " + url);
		}
	}

	public JSONObject toJsonObject(HttpResponse response) throws IOException, MessageException {
		int statusCode = response.getStatusLine().getStatusCode();
		// Any status other than 200 throws the unchecked HttpException before the body is read, so
		// even other 2xx codes count as failures.
		if (statusCode != HttpStatus.SC_OK) {
			throw new HttpException(response);
		}
		return toJsonObject(Utils.toString(response.getEntity().getContent()));
	}

	public JSONObject toJsonObject(String load) throws MessageException {
		try {
			return JsonUtils.toJsonObject(load);
		} catch (RuntimeException e) {
			Log.e(TAG, "RuntimeException: " + load, e);
			throw e;
		}
	}

	/**
	 * Callback that turns a raw response into a result while the request's connection is still
	 * open.
	 */
	public interface HttpTask<T> {
		T handleResponse(HttpUriRequest request, HttpResponse response) throws IOException, MessageException;
	}

	public static class UrlBuilder {
		private StringBuilder builder;
		private boolean hasQuestionMark;
		private boolean hasParam;

		public UrlBuilder(String prefix) {
			builder = new StringBuilder(prefix);
			// A prefix that already has '?' joins the first parameter with '&' only if the prefix
			// also has an '=' after its first character: "a?x=1" becomes "a?x=1&y=2", while "a?"
			// becomes "a?y=2".
			hasQuestionMark = prefix.indexOf('?') >= 0;
			hasParam = prefix.indexOf('=') > 0;
		}

		public UrlBuilder append(String param, Object value) {
			if (!hasQuestionMark) {
				builder.append('?');
				hasQuestionMark = true;
			} else if (hasParam) {
				builder.append('&');
			}
			builder.append(param).append('=').append(HttpUtils.urlEncode(value.toString()));
			hasParam = true;
			return this;
		}

		@Override
		public String toString() {
			return builder.toString();
		}
	}

	private void checkNetwork() throws NoNetworkException {
	}
}
