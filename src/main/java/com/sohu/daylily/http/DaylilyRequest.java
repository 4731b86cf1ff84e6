/*
 * Holds everything needed to send one request and to identify it. The query string built from the
 * ordered parameters serves as the cache key and as the basis of equals and hashCode, so queues
 * and caches match requests by url rather than by object. Headers sit in a concurrent map that the
 * fetcher reads. The cancel flag and the cache path are set by callers and take no part in
 * identity.
 */
package com.sohu.daylily.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One HTTP request: url, method (0 is GET), ordered query parameters and headers. Two requests are
 * equal when method and full url with query string are equal, so a fresh copy of a request matches
 * the queued one whatever its cancel flag, cache path or image size.
 */
public class DaylilyRequest {

	private final String url;
	private final int method;
	/**
	 * LinkedHashMap keeps insertion order, so the same parameters added in the same order always
	 * give the same query string and cache key. It is guarded by this object's lock.
	 */
	private final Map<String, String> queryParams = new LinkedHashMap<String, String>();
	private final ConcurrentHashMap<String, String> headerParams = new ConcurrentHashMap<String, String>();
	private String cachePath;
	/** Set on the main thread, read by the workers. */
	private volatile boolean canceled;

	public DaylilyRequest(String url, int method) {
		this.url = url;
		this.method = method;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Takes int, long and String values alike; a null value is sent as an empty one.
	 */
	public synchronized void addQueryParam(String key, Object value) {
		queryParams.put(key, value == null ? "" : String.valueOf(value));
	}

	/**
	 * A null value is skipped (the map refuses nulls).
	 */
	public void addHeaderParam(String key, String value) {
		if (key != null && value != null) {
			headerParams.put(key, value);
		}
	}

	public ConcurrentHashMap<String, String> getHeaderParams() {
		return headerParams;
	}

	/**
	 * The url with "?k=v&k=v" appended (URL-encoded), or "&k=v..." when the url already has a query.
	 */
	public synchronized String getUrlWithQueryString() {
		// With no parameters the url is returned as it is, so the cache key of a bare url is the
		// url itself.
		if (queryParams.isEmpty() || url == null) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> entry : queryParams.entrySet()) {
			sb.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			separator = '&';
		}
		return sb.toString();
	}

	/**
	 * The key of the file and memory caches: the whole url with its query, so page 2 of a list is
	 * never answered with page 1.
	 */
	public String getCacheKey() {
		return getUrlWithQueryString();
	}

	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public void setCanceled() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			return text;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DaylilyRequest)) {
			return false;
		}
		DaylilyRequest other = (DaylilyRequest) o;
		// Equality and hash are recomputed from the current parameters, so a request must not get
		// new query parameters while it sits in a queue or hash map, or it would no longer be
		// found there.
		String key = getUrlWithQueryString();
		return method == other.method
				&& (key == null ? other.getUrlWithQueryString() == null : key.equals(other.getUrlWithQueryString()));
	}

	@Override
	public int hashCode() {
		String key = getUrlWithQueryString();
		// With method 0 (GET), the hash is just the hash of the url with its query string.
		return 31 * method + (key == null ? 0 : key.hashCode());
	}

	@Override
	public String toString() {
		return "DaylilyRequest[" + method + " " + getUrlWithQueryString() + (canceled ? ", canceled" : "") + "]";
	}
}
