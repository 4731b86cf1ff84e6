/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: access to the
 * XML parser.
 */
package org.cybergarage.upnp;

import org.cybergarage.xml.Parser;

public class UPnP {
	private static final Parser PARSER = new Parser();

	public static Parser getXMLParser() {
		return PARSER;
	}
}
