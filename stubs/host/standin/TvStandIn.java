/*
 * Stand-in TV for the tests and the launcher (JDK only, loopback): a plain UPnP MediaRenderer.
 * It answers SSDP M-SEARCHes sent to its UDP port (point the app at it with the system properties
 * cybergarage.ssdp.host=127.0.0.1 and cybergarage.ssdp.port=getSsdpPort()), serves its device and
 * service descriptions over HTTP and answers the AVTransport, RenderingControl and
 * ConnectionManager actions, keeping its own transport state, position, volume and mute from
 * those calls, with the UPnP faults a renderer gives (701 transition not available, 718 invalid
 * InstanceID, ...). It plays nothing.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class TvStandIn {
	private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
	private static final String ROOT = "upnp:rootdevice";
	private static final String SINK = "http-get:*:video/mp4:*,http-get:*:application/vnd.apple.mpegURL:*";
	private static final String DC = "http://purl.org/dc/elements/1.1/";
	/** Service name, then its actions as "Name:in,args:out,args". */
	private static final String[][] SERVICES = {
			{ "AVTransport", "SetAVTransportURI:InstanceID,CurrentURI,CurrentURIMetaData:",
					"Play:InstanceID,Speed:",
					"Pause:InstanceID:", "Stop:InstanceID:", "Seek:InstanceID,Unit,Target:",
					"GetTransportInfo:InstanceID:CurrentTransportState,CurrentTransportStatus,CurrentSpeed",
					"GetPositionInfo:InstanceID:Track,TrackDuration,TrackURI,RelTime,AbsTime,RelCount,AbsCount",
					"GetMediaInfo:InstanceID:NrTracks,MediaDuration,CurrentURI,CurrentURIMetaData" },
			{ "RenderingControl", "SetVolume:InstanceID,Channel,DesiredVolume:",
					"GetVolume:InstanceID,Channel:CurrentVolume", "SetMute:InstanceID,Channel,DesiredMute:" },
			{ "ConnectionManager", "GetProtocolInfo::Source,Sink", "GetCurrentConnectionIDs::ConnectionIDs",
					"GetCurrentConnectionInfo:ConnectionID:RcsID,AVTransportID,ProtocolInfo,PeerConnectionManager,"
							+ "PeerConnectionID,Direction,Status" } };

	private final String name;
	private final String udn;
	private final String instanceId;
	private DatagramSocket ssdp;
	private HttpServer http;

	private String state = "NO_MEDIA_PRESENT";
	private String uri = "";
	private String metadata = "";
	private String title;
	private long positionMs;
	private long playingSince;
	private int volume = 50;
	private boolean mute;

	/** instanceId is both the AVTransport InstanceID and the AVTransportID of connection 0. */
	public TvStandIn(String friendlyName, String instanceId) {
		this.name = friendlyName;
		this.udn = "uuid:" + UUID.nameUUIDFromBytes(friendlyName.getBytes());
		this.instanceId = instanceId;
	}

	/** Starts on loopback; ssdpPort 0 picks a free port. */
	public TvStandIn start(int ssdpPort) throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.start();
		ssdp = new DatagramSocket(new InetSocketAddress(lo, ssdpPort));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				answerSearches();
			}
		}, "TV stand-in SSDP");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public int getSsdpPort() {
		return ssdp.getLocalPort();
	}

	public void stop() {
		ssdp.close();
		http.stop(0);
	}

	/** dc:title of the metadata the TV was last given. */
	public synchronized String getTitle() {
		return title;
	}

	/** The URI the TV was last given. */
	public synchronized String getUri() {
		return uri;
	}

	/** The transport state, e.g. PLAYING. */
	public synchronized String getState() {
		return state;
	}

	/** The playing position in milliseconds. */
	public synchronized long getPosition() {
		return position();
	}

	public synchronized boolean isMute() {
		return mute;
	}

	/**
	 * Only searches are answered: no ssdp:alive or ssdp:byebye is ever multicast, so unlike a UPnP
	 * device the TV is found only by an M-SEARCH sent to this port. The MX delay is not waited
	 * either, and every reply goes at once.
	 */
	private void answerSearches() {
		byte[] buf = new byte[4096];
		while (!ssdp.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				ssdp.receive(p);
				String msg = new String(p.getData(), 0, p.getLength(), "UTF-8");
				String st = header(msg, "ST");
				if (!msg.startsWith("M-SEARCH") || !"\"ssdp:discover\"".equals(header(msg, "MAN"))
						|| !(ROOT.equals(st) || "ssdp:all".equals(st) || DEVICE_TYPE.equals(st) || udn.equals(st))) {
					continue;
				}
				// For ssdp:all a UPnP device sends one reply for each of its targets: the root
				// device, its UUID, its device type and every service type. Here a single
				// upnp:rootdevice reply stands for all of them.
				st = "ssdp:all".equals(st) ? ROOT : st;
				String reply = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://"
						+ http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort()
						+ "/desc.xml\r\nSERVER: Linux/1.0 UPnP/1.0 TvStandIn/1.0\r\nST: " + st + "\r\nUSN: "
						+ (udn.equals(st) ? udn : udn + "::" + st) + "\r\n\r\n";
				byte[] data = reply.getBytes("UTF-8");
				ssdp.send(new DatagramPacket(data, data.length, p.getSocketAddress()));
			} catch (IOException e) {
				return;
			}
		}
	}

	private static String header(String msg, String name) {
		Matcher m = Pattern.compile("^" + name + "\\s*:\\s*(.*?)\\s*$", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE)
				.matcher(msg);
		return m.find() ? m.group(1) : null;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int code = 200;
		String body;
		if (path.equals("/desc.xml")) {
			body = description();
		} else if (path.startsWith("/control/") && "POST".equals(exchange.getRequestMethod())) {
			String[] service = service(path.substring("/control/".length()));
			try {
				body = control(service, exchange.getRequestBody());
			} catch (Fault f) {
				code = 500;
				body = envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
						+ "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + f.code
						+ "</errorCode><errorDescription>" + f.getMessage() + "</errorDescription></UPnPError>"
						+ "</detail></s:Fault>");
			}
		} else if (path.endsWith(".xml") && service(path.substring(1, path.length() - 4)) != null) {
			body = scpd(service(path.substring(1, path.length() - 4)));
		} else {
			// The /event/ URLs listed in the description end up here too. A SUBSCRIBE gets 404, so
			// no state change is ever evented, unlike a renderer, which sends its changes through
			// GENA.
			code = 404;
			body = "";
		}
		byte[] data = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private static String[] service(String name) {
		for (String[] s : SERVICES) {
			if (s[0].equals(name)) {
				return s;
			}
		}
		return null;
	}

	private String description() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor>"
				+ "</specVersion><device><deviceType>" + DEVICE_TYPE + "</deviceType><friendlyName>" + escape(name)
				+ "</friendlyName><manufacturer>Stand-in</manufacturer><modelName>TV stand-in</modelName><UDN>" + udn
				+ "</UDN><serviceList>");
		for (String[] s : SERVICES) {
			sb.append("<service><serviceType>urn:schemas-upnp-org:service:").append(s[0])
					.append(":1</serviceType><serviceId>urn:upnp-org:serviceId:").append(s[0])
					.append("</serviceId><SCPDURL>/").append(s[0]).append(".xml</SCPDURL><controlURL>/control/")
					.append(s[0]).append("</controlURL><eventSubURL>/event/").append(s[0])
					.append("</eventSubURL></service>");
		}
		return sb.append("</serviceList></device></root>").toString();
	}

	/**
	 * The SCPD lists only action names and argument directions. It has no serviceStateTable and no
	 * relatedStateVariable, which a UPnP service description carries, so no argument gets a type
	 * or an allowed range.
	 */
	private static String scpd(String[] service) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><specVersion><major>1</major><minor>0</minor>"
				+ "</specVersion><actionList>");
		for (int i = 1; i < service.length; i++) {
			String[] a = service[i].split(":", -1);
			sb.append("<action><name>").append(a[0]).append("</name><argumentList>");
			for (int d = 1; d <= 2; d++) {
				for (String arg : a[d].split(",")) {
					if (arg.length() > 0) {
						sb.append("<argument><name>").append(arg).append("</name><direction>")
								.append(d == 1 ? "in" : "out").append("</direction></argument>");
					}
				}
			}
			sb.append("</argumentList></action>");
		}
		return sb.append("</actionList></scpd>").toString();
	}

	private String control(String[] service, InputStream request) throws IOException, Fault {
		Element action = null;
		Map<String, String> in = new HashMap<String, String>();
		try {
			Element body = (Element) parse(request).getDocumentElement()
					.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
			for (org.w3c.dom.Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					action = (Element) n;
					break;
				}
			}
			for (org.w3c.dom.Node n = action.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					in.put(n.getLocalName(), n.getTextContent());
				}
			}
		} catch (Exception e) {
			throw new Fault(401, "Invalid Action");
		}
		String[] spec = null;
		for (int i = 1; service != null && i < service.length; i++) {
			if (service[i].startsWith(action.getLocalName() + ":")) {
				spec = service[i].split(":", -1);
			}
		}
		if (spec == null) {
			throw new Fault(401, "Invalid Action");
		}
		for (String arg : spec[1].split(",")) {
			if (arg.length() > 0 && !in.containsKey(arg)) {
				throw new Fault(402, "Invalid Args");
			}
		}
		Map<String, String> out = perform(spec[0], in);
		StringBuilder sb = new StringBuilder("<u:" + spec[0] + "Response xmlns:u=\"urn:schemas-upnp-org:service:"
				+ service[0] + ":1\">");
		for (String arg : spec[2].split(",")) {
			if (arg.length() > 0) {
				String v = out.get(arg);
				sb.append('<').append(arg).append('>').append(escape(v == null ? "" : v)).append("</").append(arg)
						.append('>');
			}
		}
		return envelope(sb.append("</u:").append(spec[0]).append("Response>").toString());
	}

	private synchronized Map<String, String> perform(String action, Map<String, String> in) throws Fault {
		Map<String, String> out = new HashMap<String, String>();
		boolean media = !"NO_MEDIA_PRESENT".equals(state);
		if (in.containsKey("InstanceID") && !instanceId.equals(in.get("InstanceID"))) {
			throw new Fault(718, "Invalid InstanceID");
		}
		if ("GetCurrentConnectionIDs".equals(action)) {
			out.put("ConnectionIDs", "0");
		} else if ("GetCurrentConnectionInfo".equals(action)) {
			if (!"0".equals(in.get("ConnectionID"))) {
				throw new Fault(706, "Invalid connection reference");
			}
			out.put("RcsID", instanceId);
			out.put("AVTransportID", instanceId);
			out.put("PeerConnectionID", "-1");
			out.put("Direction", "Input");
			out.put("Status", "OK");
		} else if ("GetProtocolInfo".equals(action)) {
			out.put("Sink", SINK);
		} else if ("SetAVTransportURI".equals(action)) {
			title = titleOf(in.get("CurrentURIMetaData"));
			metadata = in.get("CurrentURIMetaData");
			uri = in.get("CurrentURI");
			positionMs = 0;
			playingSince = System.currentTimeMillis();
			state = media ? state : "STOPPED";
		} else if ("Play".equals(action)) {
			// Speed is never read: any value plays, and GetTransportInfo always reports speed 1.
			transition(media);
			if (!"PLAYING".equals(state)) {
				playingSince = System.currentTimeMillis();
			}
			state = "PLAYING";
		} else if ("Pause".equals(action)) {
			transition("PLAYING".equals(state));
			positionMs = position();
			state = "PAUSED_PLAYBACK";
		} else if ("Stop".equals(action)) {
			transition(media);
			positionMs = 0;
			state = "STOPPED";
		} else if ("Seek".equals(action)) {
			transition(media);
			if (!"REL_TIME".equals(in.get("Unit")) && !"ABS_TIME".equals(in.get("Unit"))) {
				throw new Fault(710, "Seek mode not supported");
			}
			// Any target that parses is taken, even one past the end, because there is no media
			// length to check it against. REL_TIME and ABS_TIME seek alike.
			positionMs = parseTime(in.get("Target"));
			playingSince = System.currentTimeMillis();
		} else if ("GetTransportInfo".equals(action)) {
			out.put("CurrentTransportState", state);
			out.put("CurrentTransportStatus", "OK");
			out.put("CurrentSpeed", "1");
		} else if ("GetPositionInfo".equals(action)) {
			String pos = formatTime(position());
			out.put("Track", media ? "1" : "0");
			// Durations stay 0:00:00 because nothing is loaded or played. A renderer reports the
			// length of its media here and in MediaDuration.
			out.put("TrackDuration", "0:00:00");
			out.put("TrackURI", uri);
			out.put("RelTime", pos);
			out.put("AbsTime", pos);
			out.put("RelCount", "2147483647");
			out.put("AbsCount", "2147483647");
		} else if ("GetMediaInfo".equals(action)) {
			out.put("NrTracks", media ? "1" : "0");
			out.put("MediaDuration", "0:00:00");
			out.put("CurrentURI", uri);
			out.put("CurrentURIMetaData", metadata);
		} else if ("SetVolume".equals(action)) {
			// Any integer is kept, negative or above 100. Channel is not read, so one volume
			// serves all channels.
			try {
				volume = Integer.parseInt(in.get("DesiredVolume"));
			} catch (NumberFormatException e) {
				throw new Fault(402, "Invalid Args");
			}
		} else if ("GetVolume".equals(action)) {
			out.put("CurrentVolume", String.valueOf(volume));
		} else if ("SetMute".equals(action)) {
			mute = "1".equals(in.get("DesiredMute")) || "true".equals(in.get("DesiredMute"));
		}
		return out;
	}

	private static void transition(boolean allowed) throws Fault {
		if (!allowed) {
			throw new Fault(701, "Transition not available");
		}
	}

	private long position() {
		return positionMs + ("PLAYING".equals(state) ? System.currentTimeMillis() - playingSince : 0);
	}

	private static String formatTime(long ms) {
		long s = ms / 1000;
		return String.format("%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
	}

	private static long parseTime(String t) throws Fault {
		try {
			String[] p = t.split(":");
			return (Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60) * 1000
					+ (long) (Double.parseDouble(p[2]) * 1000);
		} catch (Exception e) {
			throw new Fault(711, "Illegal seek target");
		}
	}

	/** dc:title of DIDL-Lite metadata; metadata that isn't well-formed XML is refused. */
	private static String titleOf(String didl) throws Fault {
		if (didl == null || didl.length() == 0) {
			return null;
		}
		try {
			NodeList titles = parse(new ByteArrayInputStream(didl.getBytes("UTF-8"))).getElementsByTagNameNS(DC, "title");
			return titles.getLength() == 0 ? null : titles.item(0).getTextContent();
		} catch (Exception e) {
			throw new Fault(402, "Invalid Args");
		}
	}

	private static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(in);
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body
				+ "</s:Body></s:Envelope>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static class Fault extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Fault(int code, String description) {
			super(description);
			this.code = code;
		}
	}
}
