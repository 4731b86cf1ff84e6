/*
 * Carries a cache lookup's result from the listener to the manager. All fields start false or
 * null, which reads as a miss.
 */
package com.sohu.http.center;

/**
 * What a cache listener found: success, the data, and whether the data is the original response
 * (a NetworkResponseEx still to be parsed) or the final object.
 */
public class CacheReturnData {

	private boolean success;
	private Object data;
	/**
	 * True means data is a NetworkResponseEx the caller must still parse. False means data is
	 * already the final object, such as a Bitmap.
	 */
	private boolean originalData;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isOriginalData() {
		return originalData;
	}

	public void setOriginalData(boolean originalData) {
		this.originalData = originalData;
	}
}
