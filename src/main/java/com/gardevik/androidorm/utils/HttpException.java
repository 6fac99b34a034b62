/*
 * Unchecked failure for a non-200 HTTP response, keeping the numeric status code and the full
 * status line, which getMessage returns.
 */
package com.gardevik.androidorm.utils;

import org.apache.http.HttpResponse;

public class HttpException extends RuntimeException {
	private static final long serialVersionUID = -526843225036068547L;

	public final int statusCode;
	public final String statusMessage;

	public HttpException(HttpResponse response) {
		this.statusCode = response.getStatusLine().getStatusCode();
		this.statusMessage = response.getStatusLine().toString();
	}

	@Override
	public String getMessage() {
		return statusMessage;
	}
}
