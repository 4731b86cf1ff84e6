/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: one SSDP datagram
 * (start line and headers), with the time it arrived.
 */
package org.cybergarage.upnp.ssdp;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SSDPPacket {
	private static final String ROOT_DEVICE = "upnp:rootdevice";

	private final String text;

	private final long timeStamp = System.currentTimeMillis();

	private final Map<String, String> headers = new HashMap<String, String>();

	public SSDPPacket(String text) {
		this.text = text;
		for (String line : text.split("\r?\n")) {
			int i = line.indexOf(':');
			if (i > 0) {
				headers.put(line.substring(0, i).trim().toUpperCase(Locale.US), line.substring(i + 1).trim());
			}
		}
	}

	public String getUSN() {
		return headers.get("USN");
	}

	public String getLocation() {
		return headers.get("LOCATION");
	}

	public boolean isRootDevice() {
		String usn = getUSN();
		return ROOT_DEVICE.equals(headers.get("ST")) || ROOT_DEVICE.equals(headers.get("NT"))
				|| (usn != null && usn.endsWith("::" + ROOT_DEVICE));
	}

	/** Seconds from CACHE-CONTROL max-age, 0 when absent. */
	public int getLeaseTime() {
		String cc = headers.get("CACHE-CONTROL");
		int i = cc == null ? -1 : cc.indexOf('=');
		if (i < 0) {
			return 0;
		}
		try {
			return Integer.parseInt(cc.substring(i + 1).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	@Override
	public String toString() {
		return text;
	}
}
