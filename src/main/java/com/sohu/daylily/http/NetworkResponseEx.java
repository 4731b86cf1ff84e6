/*
 * Carries one response from the fetcher or a cache to the parser. The parser or loader may attach
 * its result, so later steps reuse it instead of decoding again.
 */
package com.sohu.daylily.http;

/**
 * A response: status and body bytes, plus the object the parser made of it.
 */
public class NetworkResponseEx {

	public final int statusCode;
	public final byte[] data;
	/**
	 * Null until set. The image parser returns it directly when it already holds a Bitmap.
	 */
	private Object parsedData;

	public NetworkResponseEx(int statusCode, byte[] data) {
		this.statusCode = statusCode;
		this.data = data;
	}

	/**
	 * A response rebuilt from cached bytes.
	 */
	public NetworkResponseEx(byte[] data) {
		this(200, data);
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
