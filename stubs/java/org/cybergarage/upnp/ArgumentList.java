/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: an action's
 * arguments in SCPD order.
 */
package org.cybergarage.upnp;

import java.util.ArrayList;

public class ArgumentList extends ArrayList<Argument> {
	private static final long serialVersionUID = 1L;

	public Argument getArgument(int index) {
		return get(index);
	}

	/** The argument with that name, or null. */
	public Argument getArgument(String name) {
		for (Argument a : this) {
			if (a.getName() != null && a.getName().equals(name)) {
				return a;
			}
		}
		return null;
	}
}
