/*
 * Wraps a fetcher and turns every non-2xx response into a NetworkException, so callers only ever
 * see successful responses.
 */
package com.sohu.daylily.http;

import com.sohu.daylily.http.exception.NetworkException;

/**
 * Loads through a NetworkFetcher; a status outside 2xx is an error.
 */
public class NetworkDataLoader implements DataLoader {

	private final NetworkFetcher fetcher;

	public NetworkDataLoader(NetworkFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public NetworkResponseEx performRequest(DaylilyRequest request) throws NetworkException {
		NetworkResponseEx response = fetcher.fetch(request);
		// Example: 204 passes, while 304 and 404 both throw; the body of a failed response is
		// dropped.
		if (response.statusCode < 200 || response.statusCode > 299) {
			throw new NetworkException("HTTP " + response.statusCode + " for " + request.getUrlWithQueryString());
		}
		return response;
	}
}
