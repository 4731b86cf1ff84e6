/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: a device's
 * services.
 */
package org.cybergarage.upnp;

import java.util.ArrayList;

public class ServiceList extends ArrayList<Service> {
	private static final long serialVersionUID = 1L;

	public Service getService(int index) {
		return get(index);
	}
}
