/*
 * Signals an unusable response body; it carries no message or cause, only its type.
 */
package com.sohu.daylily.http.exception;

/**
 * A response that could not be decoded or parsed. A NetworkException, so the synchronous request's
 * catch of NetworkException also ends it.
 */
public class DataParseException extends NetworkException {

	private static final long serialVersionUID = 1L;

	public DataParseException() {
		super();
	}
}
