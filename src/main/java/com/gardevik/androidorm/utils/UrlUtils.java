/*
 * Sends a multipart/form-data POST over HttpURLConnection and returns the reply body as text. Each
 * param becomes one part framed by the fixed boundary, and a closing boundary line ends the body.
 * Once the connection is opened, it is disconnected in the finally block, including when writing
 * or the status check throws.
 */
package com.gardevik.androidorm.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public abstract class UrlUtils {
	/**
	 * Sent both in the Content-Type header and between the parts, so the two must match for the
	 * server to split the body; no sent value may contain it.
	 */
	private static final String BOUNDARY = "----AndroidOrmFormBoundary7MA4YWxk";
	private static final String CRLF = "\r\n";

	/**
	 * The text body of a reply.
	 */
	public static class Response {
		private final String content;

		Response(String content) {
			this.content = content;
		}

		public String getContent() {
			return content;
		}
	}

	/**
	 * POSTs params as multipart/form-data: a File value is sent as a file part, any other value as
	 * its text. A reply status outside 2xx throws IOException.
	 */
	public static Response postMultipart(String url, Map<String, Object> params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					Object value = entry.getValue();
					// For key "name" with value "Bob" the part reads "--BOUNDARY", CRLF, the
					// Content-Disposition line, a blank line, then "Bob" and a CRLF.
					StringBuilder head = new StringBuilder("--" + BOUNDARY + CRLF);
					head.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
					// A file part gets its file name and a generic binary type on extra header
					// lines; a text part has only the disposition line.
					if (value instanceof File) {
						head.append("; filename=\"").append(((File) value).getName()).append('"').append(CRLF);
						head.append("Content-Type: application/octet-stream");
					}
					head.append(CRLF).append(CRLF);
					out.write(head.toString().getBytes("UTF-8"));
					if (value instanceof File) {
						FileUtils.copyFile((File) value, out);
					} else {
						// String.valueOf turns a null value into the text "null".
						out.write(String.valueOf(value).getBytes("UTF-8"));
					}
					out.write(CRLF.getBytes("UTF-8"));
				}
			}
			// The trailing "--" marks the last boundary; without it the body is incomplete.
			out.write(("--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8"));
			// The body is finished before getResponseCode, which waits for the server's reply.
			out.close();
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
			}
			return new Response(Utils.toString(conn.getInputStream()));
		} finally {
			conn.disconnect();
		}
	}
}
