/*
 * Abstracts the transport so loaders can swap the HTTP client; judging the status is left to the
 * caller.
 */
package com.sohu.daylily.http;

import com.sohu.daylily.http.exception.NetworkException;

/**
 * Sends a request over HTTP and returns the response whatever its status; throws on I/O errors.
 */
public interface NetworkFetcher {

	NetworkResponseEx fetch(DaylilyRequest request) throws NetworkException;
}
