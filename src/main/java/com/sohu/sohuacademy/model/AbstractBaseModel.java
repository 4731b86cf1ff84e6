/*
 * Holds the status code and text that every response model inherits, and exposes them only through
 * getters; a missing statusText key leaves it null.
 */
package com.sohu.sohuacademy.model;

/**
 * Common envelope of every app-server response: {"status": 200, "statusText": "OK", "data": {...}}.
 * Subclasses add their own data field. Gson fills the private fields through the implicit no-arg
 * constructor; no status check happens here, callers read getStatus() themselves.
 */
public abstract class AbstractBaseModel {

	/**
	 * Server status code; 200 means success. Stays 0 when the key is absent.
	 */
	private int status;
	private String statusText;

	public int getStatus() {
		return status;
	}

	public String getStatusText() {
		return statusText;
	}
}
