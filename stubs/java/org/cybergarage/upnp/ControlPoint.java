/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: a control point
 * that searches with SSDP. start() sends an M-SEARCH for root devices from a fresh UDP socket and
 * reads the unicast replies on a thread; for a root device not seen before it fetches the
 * description from LOCATION, keeps the Device by UDN and tells the DeviceChangeListeners, then it
 * hands each reply to the SearchResponseListeners. stop() closes the socket.
 * The search goes to the system properties cybergarage.ssdp.host and cybergarage.ssdp.port
 * (default the SSDP group 239.255.255.250:1900), so a run can point it at a TV stand-in on loopback.
 */
package org.cybergarage.upnp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.device.USN;
import org.cybergarage.upnp.event.EventListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.util.Debug;
import org.cybergarage.xml.Node;

public class ControlPoint {
	public static final String SSDP_HOST = "239.255.255.250";

	public static final int SSDP_PORT = 1900;

	private final List<SearchResponseListener> searchListeners = new CopyOnWriteArrayList<SearchResponseListener>();

	private final List<DeviceChangeListener> deviceListeners = new CopyOnWriteArrayList<DeviceChangeListener>();

	private final List<Device> devices = new CopyOnWriteArrayList<Device>();

	private DatagramSocket socket;

	public void addSearchResponseListener(SearchResponseListener l) {
		searchListeners.add(l);
	}

	public void addDeviceChangeListener(DeviceChangeListener l) {
		deviceListeners.add(l);
	}

	/** This control point subscribes to no events, so the listener is never called. */
	public void addEventListener(EventListener l) {
	}

	/** Sends the search; false (after a warning) when the socket can't be opened or the search sent. */
	public synchronized boolean start() {
		stop();
		String host = System.getProperty("cybergarage.ssdp.host", SSDP_HOST);
		int port = Integer.getInteger("cybergarage.ssdp.port", SSDP_PORT);
		String search = "M-SEARCH * HTTP/1.1\r\nHOST: " + host + ":" + port + "\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\n"
				+ "ST: upnp:rootdevice\r\n\r\n";
		try {
			final DatagramSocket sock = new DatagramSocket();
			socket = sock;
			byte[] data = search.getBytes("UTF-8");
			sock.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
			Thread receiver = new Thread(new Runnable() {
				@Override
				public void run() {
					receive(sock);
				}
			}, "SSDP search");
			receiver.setDaemon(true);
			receiver.start();
			return true;
		} catch (IOException e) {
			Debug.warning(e);
			stop();
			return false;
		}
	}

	public synchronized boolean stop() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
		return true;
	}

	private void receive(DatagramSocket sock) {
		byte[] buf = new byte[8192];
		while (!sock.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				sock.receive(p);
			} catch (IOException e) {
				return;
			}
			SSDPPacket packet;
			try {
				packet = new SSDPPacket(new String(p.getData(), 0, p.getLength(), "UTF-8"));
				if (packet.isRootDevice()) {
					addDevice(packet);
				}
				for (SearchResponseListener l : searchListeners) {
					l.deviceSearchResponseReceived(packet);
				}
			} catch (Exception e) {
				Debug.warning(e);
			}
		}
	}

	private void addDevice(SSDPPacket packet) throws Exception {
		Device dev = getDevice(USN.getUDN(packet.getUSN()));
		if (dev != null) {
			dev.setSSDPPacket(packet);
			return;
		}
		Node root = UPnP.getXMLParser().parse(new URL(packet.getLocation()));
		Node devNode = root.getNode(Device.ELEM_NAME);
		if (devNode == null) {
			return;
		}
		dev = new Device(root, devNode);
		dev.setSSDPPacket(packet);
		devices.add(dev);
		for (DeviceChangeListener l : deviceListeners) {
			l.deviceAdded(dev);
		}
	}

	/** A root device this control point has learnt, by UDN, or null. */
	public Device getDevice(String udn) {
		for (Device dev : devices) {
			if (udn != null && udn.equals(dev.getUDN())) {
				return dev;
			}
		}
		return null;
	}
}
