/*
 * Bundles a request with the callbacks that go with it. Equality and hash are delegated to the
 * request alone, so lookups in queues or hash sets match on the request whatever callbacks an
 * entry carries.
 */
package com.sohu.daylily.http;

import com.sohu.daylily.interfaces.IDataCacheListener;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.daylily.interfaces.IResultParserEx;

/**
 * A queue entry: the request with its listener, parser and cache listener. Equality looks at the
 * request only, so a probe holding just the request finds the queued or running entry.
 */
public class CacheRequest {

	/**
	 * The only field used in equals and hashCode. The other three take no part in identity.
	 */
	private final DaylilyRequest request;
	private final IDataResponseListener listener;
	private final IResultParserEx parser;
	private final IDataCacheListener cacheListener;

	public CacheRequest(DaylilyRequest request, IDataResponseListener listener, IResultParserEx parser,
			IDataCacheListener cacheListener) {
		this.request = request;
		this.listener = listener;
		this.parser = parser;
		this.cacheListener = cacheListener;
	}

	public DaylilyRequest getRequest() {
		return request;
	}

	public IDataResponseListener getListener() {
		return listener;
	}

	public IResultParserEx getParser() {
		return parser;
	}

	public IDataCacheListener getCacheListener() {
		return cacheListener;
	}

	/**
	 * Two entries for the same request with different listeners are equal. A set of these
	 * therefore holds only one of them, and removing one removes whichever was stored.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CacheRequest)) {
			return false;
		}
		DaylilyRequest other = ((CacheRequest) o).request;
		return request == null ? other == null : request.equals(other);
	}

	/**
	 * Derived from the same field as equals, so equal entries always share a hash and work as
	 * HashMap or HashSet keys. A null request hashes to 0.
	 */
	@Override
	public int hashCode() {
		return request == null ? 0 : request.hashCode();
	}
}
