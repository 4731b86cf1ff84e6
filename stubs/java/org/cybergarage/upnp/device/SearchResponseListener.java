/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: told of every
 * SSDP search response, on the ControlPoint's receiving thread.
 */
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.ssdp.SSDPPacket;

public interface SearchResponseListener {
	void deviceSearchResponseReceived(SSDPPacket ssdpPacket);
}
