/*
 * Routes the library's log lines to LogUtils under one tag; the request form prefixes each line
 * with the full url and its query string.
 */
package com.sohu.http.center.tools;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.daylily.http.DaylilyRequest;

/**
 * The HTTP library's log, on only while LogUtils' debug mode is (it logs whole response bodies).
 */
public class HttpLogger {

	private static final String TAG = "daylily";

	public static void log(String message) {
		LogUtils.d(TAG, message);
	}

	public static void log(DaylilyRequest request, String message) {
		// Checked first so the url string is not built while debug logging is off.
		if (LogUtils.isDebug()) {
			LogUtils.d(TAG, "[" + (request == null ? null : request.getUrlWithQueryString()) + "] " + message);
		}
	}

	public static void log(Throwable throwable) {
		LogUtils.w(TAG, throwable);
	}

	public static void logException(Throwable throwable) {
		LogUtils.e(TAG, String.valueOf(throwable), throwable);
	}
}
