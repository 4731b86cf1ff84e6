/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: an element of a
 * parsed XML document, by local name, with its text and child elements.
 */
package org.cybergarage.xml;

import java.util.ArrayList;
import java.util.List;

public class Node {
	private final String name;

	private String value = "";

	private final List<Node> nodes = new ArrayList<Node>();

	public Node(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The element's own text, untrimmed. */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void addNode(Node node) {
		nodes.add(node);
	}

	public int getNNodes() {
		return nodes.size();
	}

	public Node getNode(int index) {
		return nodes.get(index);
	}

	/** First child element with that local name, or null. */
	public Node getNode(String name) {
		for (Node n : nodes) {
			if (n.name.equals(name)) {
				return n;
			}
		}
		return null;
	}

	/** Trimmed text of the first child with that name, or null when there is none. */
	public String getNodeValue(String name) {
		Node n = getNode(name);
		// A missing child gives null here, unlike the library's Node, which returns an empty
		// string.
		return n == null ? null : n.value.trim();
	}
}
