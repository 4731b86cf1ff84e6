/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: told when the
 * ControlPoint learns a new root device (deviceRemoved is never fired: no NOTIFY listening).
 */
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

public interface DeviceChangeListener {
	void deviceAdded(Device dev);

	void deviceRemoved(Device dev);
}
