/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: one action of a
 * service. postControlAction() sends it as a SOAP 1.1 POST to the service's control URL with the
 * "in" arguments (XML-escaped); on 200 the returned values land in the "out" arguments, on a
 * fault the UPnPError code and description land in the status.
 */
package org.cybergarage.upnp;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.cybergarage.util.Debug;
import org.cybergarage.xml.Node;

public class Action {
	private static final int TIMEOUT = 5000;

	private final Service service;

	private final String name;

	private final ArgumentList argumentList = new ArgumentList();

	private final UPnPStatus status = new UPnPStatus();

	Action(Service service, Node actionNode) {
		this.service = service;
		name = actionNode.getNodeValue("name");
		Node list = actionNode.getNode("argumentList");
		for (int i = 0; list != null && i < list.getNNodes(); i++) {
			Node arg = list.getNode(i);
			if ("argument".equals(arg.getName())) {
				argumentList.add(new Argument(arg.getNodeValue("name"), arg.getNodeValue("direction")));
			}
		}
	}

	public String getName() {
		return name;
	}

	public ArgumentList getArgumentList() {
		return argumentList;
	}

	public Argument getArgument(String argName) {
		return argumentList.getArgument(argName);
	}

	public UPnPStatus getStatus() {
		return status;
	}

	public boolean postControlAction() {
		String type = service.getServiceType();
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n")
				.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"")
				.append(" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
				.append("<u:").append(name).append(" xmlns:u=\"").append(type).append("\">");
		for (Argument a : argumentList) {
			if (a.isInDirection()) {
				body.append('<').append(a.getName()).append('>').append(escape(a.getValue()))
						.append("</").append(a.getName()).append('>');
			}
		}
		body.append("</u:").append(name).append("></s:Body></s:Envelope>");
		try {
			HttpURLConnection conn = (HttpURLConnection) service.getControlURL().openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
			conn.setRequestProperty("SOAPACTION", "\"" + type + "#" + name + "\"");
			byte[] data = body.toString().getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			status.set(code, conn.getResponseMessage());
			if (code == HttpURLConnection.HTTP_OK) {
				Node response = parse(conn.getInputStream()).getNode("Body").getNode(0);
				for (int i = 0; i < response.getNNodes(); i++) {
					Argument a = getArgument(response.getNode(i).getName());
					if (a != null) {
						a.setValue(response.getNode(i).getValue());
					}
				}
				return true;
			}
			InputStream err = conn.getErrorStream();
			Node fault = err == null ? null : parse(err).getNode("Body").getNode("Fault");
			Node error = fault == null || fault.getNode("detail") == null ? null
					: fault.getNode("detail").getNode("UPnPError");
			if (error != null) {
				status.set(Integer.parseInt(error.getNodeValue("errorCode")), error.getNodeValue("errorDescription"));
			}
		} catch (Exception e) {
			Debug.warning(e);
			status.set(0, e.toString());
		}
		return false;
	}

	private static Node parse(InputStream in) throws Exception {
		try {
			return UPnP.getXMLParser().parse(in);
		} finally {
			in.close();
		}
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
