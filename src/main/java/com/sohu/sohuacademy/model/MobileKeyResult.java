/*
 * A read-only holder for the key lookup reply: the key, a return code and a message, all kept as
 * text and exposed only through getters.
 */
package com.sohu.sohuacademy.model;

/**
 * The data part of the MV key response (/checkSecureKey?nodeType=mv).
 */
public class MobileKeyResult {
	// "data": {"key": "...", "retCode": "1000", "retMsg": "success"}

	private String key;
	/**
	 * A String, so a non-numeric value still parses; the caller converts it with Integer.valueOf
	 * and treats a failure as an error code. A JSON number is read into it as text.
	 */
	private String retCode;
	private String retMsg;

	public String getKey() {
		return key;
	}

	public String getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}
}
