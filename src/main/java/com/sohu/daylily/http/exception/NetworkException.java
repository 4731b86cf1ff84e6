/*
 * The checked exception for every failed load; the constructor with a cause keeps the underlying
 * I/O error for logging.
 */
package com.sohu.daylily.http.exception;

/**
 * A request that could not be answered: an I/O error or a status outside 2xx.
 */
public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkException() {
		super();
	}

	public NetworkException(String message) {
		super(message);
	}

	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}
}
