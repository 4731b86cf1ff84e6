/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: GENA event
 * callback (this replacement subscribes to nothing, so it is never called).
 */
package org.cybergarage.upnp.event;

public interface EventListener {
	void eventNotifyReceived(String uuid, long seq, String varName, String value);
}
