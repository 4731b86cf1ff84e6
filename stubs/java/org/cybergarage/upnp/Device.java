/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: a device from its
 * description document, with its services. Relative URLs resolve against URLBase or, without it,
 * the LOCATION of the latest SSDP packet.
 */
package org.cybergarage.upnp;

import java.net.MalformedURLException;
import java.net.URL;

import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.xml.Node;

public class Device {
	public static final String ELEM_NAME = "device";

	private final Node rootNode;

	private final Node deviceNode;

	private volatile SSDPPacket ssdpPacket;

	private ServiceList serviceList;

	public Device(Node rootNode, Node deviceNode) {
		this.rootNode = rootNode;
		this.deviceNode = deviceNode;
	}

	public String getFriendlyName() {
		return deviceNode.getNodeValue("friendlyName");
	}

	public String getManufacture() {
		return deviceNode.getNodeValue("manufacturer");
	}

	public String getModelName() {
		return deviceNode.getNodeValue("modelName");
	}

	public String getDeviceType() {
		return deviceNode.getNodeValue("deviceType");
	}

	public String getUDN() {
		return deviceNode.getNodeValue("UDN");
	}

	public void setSSDPPacket(SSDPPacket packet) {
		ssdpPacket = packet;
	}

	/** Past the max-age of the latest SSDP packet; never without one or without a max-age. */
	public boolean isExpired() {
		SSDPPacket p = ssdpPacket;
		return p != null && p.getLeaseTime() > 0
				&& System.currentTimeMillis() > p.getTimeStamp() + p.getLeaseTime() * 1000L;
	}

	URL getURL(String path) throws MalformedURLException {
		String base = rootNode.getNodeValue("URLBase");
		if (base == null || base.length() == 0) {
			base = ssdpPacket.getLocation();
		}
		return new URL(new URL(base), path);
	}

	public synchronized ServiceList getServiceList() {
		if (serviceList == null) {
			serviceList = new ServiceList();
			Node list = deviceNode.getNode("serviceList");
			for (int i = 0; list != null && i < list.getNNodes(); i++) {
				if ("service".equals(list.getNode(i).getName())) {
					serviceList.add(new Service(this, list.getNode(i)));
				}
			}
		}
		return serviceList;
	}

	/** The service whose type or id contains the name, or null. */
	public Service getService(String name) {
		// Only this device's own services are searched, unlike the library's Device, which also
		// searches its embedded devices.
		for (Service s : getServiceList()) {
			if (s.getServiceType().contains(name) || s.getServiceID().contains(name)) {
				return s;
			}
		}
		return null;
	}

	/** A new Action of the first service that declares it, or null. */
	public Action getAction(String name) {
		// As in getService, embedded devices are not searched here, unlike the library's Device.
		for (Service s : getServiceList()) {
			Action action = s.getAction(name);
			if (action != null) {
				return action;
			}
		}
		return null;
	}
}
