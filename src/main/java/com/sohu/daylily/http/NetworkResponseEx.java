package com.sohu.daylily.http;

import java.util.Collections;
import java.util.Map;

/**
 * A response: status, body bytes and headers, plus the object the parser made of it.
 */
public class NetworkResponseEx {

	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;
	private Object parsedData;

	public NetworkResponseEx(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers == null ? Collections.<String, String> emptyMap() : headers;
	}

	/**
	 * A response rebuilt from cached bytes.
	 */
	public NetworkResponseEx(byte[] data) {
		this(200, data, null);
	}

	public Object getParsedData() {
		return parsedData;
	}

	public void setParsedData(Object parsedData) {
		this.parsedData = parsedData;
	}

	@Override
	public String toString() {
		return "NetworkResponseEx[" + statusCode + ", " + (data == null ? 0 : data.length) + " bytes]";
	}
}
