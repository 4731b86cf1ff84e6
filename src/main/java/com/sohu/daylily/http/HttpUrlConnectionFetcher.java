/*
 * Sends the request's full url as a plain GET, since no method is set on the connection, and
 * copies every header across. It returns the status and the whole body whatever the status is;
 * only I/O failures become a NetworkException.
 */
package com.sohu.daylily.http;

import com.sohu.daylily.http.exception.NetworkException;
import com.sohu.http.center.tools.CacheUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * GET through HttpURLConnection with the request's headers.
 */
public class HttpUrlConnectionFetcher implements NetworkFetcher {

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 15 * 1000;

	@Override
	public NetworkResponseEx fetch(DaylilyRequest request) throws NetworkException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUrlWithQueryString()).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			for (Map.Entry<String, String> header : request.getHeaderParams().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			int status = conn.getResponseCode();
			// HttpURLConnection throws from getInputStream for statuses of 400 and above, so the
			// error body is read from the error stream instead. That stream may be null, which
			// gives an empty body.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			byte[] body = in == null ? new byte[0] : CacheUtils.readAll(in);
			return new NetworkResponseEx(status, body);
		} catch (IOException e) {
			throw new NetworkException(request.getUrlWithQueryString(), e);
		} finally {
			if (conn != null) {
				// Runs on success and failure alike, after readAll has read the body and closed
				// its stream.
				conn.disconnect();
			}
		}
	}
}
