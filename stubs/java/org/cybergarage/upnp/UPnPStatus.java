/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: outcome of an
 * action post: the UPnP error code and description of a SOAP fault, else the HTTP status, or
 * code 0 and the exception when the request failed.
 */
package org.cybergarage.upnp;

public class UPnPStatus {
	private int code;

	private String description;

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	void set(int code, String description) {
		this.code = code;
		this.description = description;
	}
}
