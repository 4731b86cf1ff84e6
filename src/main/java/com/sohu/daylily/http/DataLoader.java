/*
 * Declares the single step that turns a request into a raw response, throwing NetworkException
 * when no response can be had.
 */
package com.sohu.daylily.http;

import com.sohu.daylily.http.exception.NetworkException;

/**
 * Loads the raw response of a request (from the network, or for local thumbnails from a file).
 */
public interface DataLoader {

	NetworkResponseEx performRequest(DaylilyRequest request) throws NetworkException;
}
