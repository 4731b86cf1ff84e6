/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: one service of a
 * device. Its SCPD is fetched over HTTP once, on the first action looked up.
 */
package org.cybergarage.upnp;

import java.net.MalformedURLException;
import java.net.URL;

import org.cybergarage.util.Debug;
import org.cybergarage.xml.Node;

public class Service {
	private final Device device;

	private final Node serviceNode;

	private Node scpd;

	Service(Device device, Node serviceNode) {
		this.device = device;
		this.serviceNode = serviceNode;
	}

	public String getServiceType() {
		return String.valueOf(serviceNode.getNodeValue("serviceType"));
	}

	public String getServiceID() {
		return serviceNode.getNodeValue("serviceId");
	}

	URL getControlURL() throws MalformedURLException {
		return device.getURL(serviceNode.getNodeValue("controlURL"));
	}

	private synchronized Node getSCPD() {
		if (scpd == null) {
			try {
				scpd = UPnP.getXMLParser().parse(device.getURL(serviceNode.getNodeValue("SCPDURL")));
			} catch (Exception e) {
				Debug.warning(e);
			}
		}
		return scpd;
	}

	/** A new Action for that name from the SCPD, or null when the service has none. */
	public Action getAction(String name) {
		Node doc = getSCPD();
		Node list = doc == null ? null : doc.getNode("actionList");
		for (int i = 0; list != null && i < list.getNNodes(); i++) {
			Node action = list.getNode(i);
			if ("action".equals(action.getName()) && name.equals(action.getNodeValue("name"))) {
				return new Action(this, action);
			}
		}
		return null;
	}
}
