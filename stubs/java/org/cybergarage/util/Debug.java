/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: warnings of the
 * library and its callers, printed to standard output.
 */
package org.cybergarage.util;

public final class Debug {
	private Debug() {
	}

	public static void warning(String s) {
		System.out.println("CyberGarage warning : " + s);
	}

	public static void warning(Exception e) {
		warning(e.toString());
	}
}
