/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: the UDN part of
 * a USN ("uuid:X::upnp:rootdevice" gives "uuid:X").
 */
package org.cybergarage.upnp.device;

public class USN {
	public static String getUDN(String usn) {
		if (usn == null) {
			return "";
		}
		int i = usn.indexOf("::");
		return (i < 0 ? usn : usn.substring(0, i)).trim();
	}
}
