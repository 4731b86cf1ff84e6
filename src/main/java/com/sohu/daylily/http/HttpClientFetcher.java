/*
 * Passes every fetch unchanged to the wrapped fetcher, so callers can hold one fixed type whatever
 * client the factory picked.
 */
package com.sohu.daylily.http;

import com.sohu.daylily.http.exception.NetworkException;

/**
 * Fetches through the client HttpClientFactory made.
 */
public class HttpClientFetcher implements NetworkFetcher {

	private final NetworkFetcher client;

	public HttpClientFetcher(NetworkFetcher client) {
		this.client = client;
	}

	@Override
	public NetworkResponseEx fetch(DaylilyRequest request) throws NetworkException {
		return client.fetch(request);
	}
}
