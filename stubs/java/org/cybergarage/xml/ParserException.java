/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: a document could
 * not be fetched or parsed.
 */
package org.cybergarage.xml;

public class ParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParserException(Exception cause) {
		super(cause.toString(), cause);
	}
}
