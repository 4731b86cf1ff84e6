/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: fetches an XML
 * document over HTTP (or reads a stream) and parses it with the JDK's DOM parser into Nodes named
 * by local name, so default namespaces and prefixes don't matter.
 */
package org.cybergarage.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class Parser {
	static final int TIMEOUT = 5000;

	public Node parse(URL url) throws ParserException {
		try {
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream in = conn.getInputStream();
			try {
				return parse(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new ParserException(e);
		}
	}

	public Node parse(InputStream in) throws ParserException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return convert(factory.newDocumentBuilder().parse(in).getDocumentElement());
		} catch (Exception e) {
			throw new ParserException(e);
		}
	}

	private Node convert(Element element) {
		Node node = new Node(element.getLocalName() != null ? element.getLocalName() : element.getNodeName());
		StringBuilder text = new StringBuilder();
		for (org.w3c.dom.Node c = element.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				node.addNode(convert((Element) c));
			} else if (c instanceof Text) {
				text.append(c.getNodeValue());
			}
		}
		node.setValue(text.toString());
		return node;
	}
}
