/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: one argument of
 * an action, its direction from the SCPD and its value.
 */
package org.cybergarage.upnp;

public class Argument {
	private final String name;

	private final String direction;

	private String value;

	public Argument(String name, String direction) {
		this.name = name;
		this.direction = direction;
	}

	public String getName() {
		return name;
	}

	public boolean isInDirection() {
		return "in".equalsIgnoreCase(direction);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
