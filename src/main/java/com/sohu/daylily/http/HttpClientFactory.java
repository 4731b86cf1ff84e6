/*
 * Always returns a new HttpUrlConnectionFetcher; the context is not used.
 */
package com.sohu.daylily.http;

import android.content.Context;

/**
 * The HTTP client for devices below API 9. Apache HttpClient is not in the SDK, so the client is the
 * HttpURLConnection fetcher.
 */
public class HttpClientFactory {

	public static NetworkFetcher createHttpClient(Context context) {
		return new HttpUrlConnectionFetcher();
	}
}
