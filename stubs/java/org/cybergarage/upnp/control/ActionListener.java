/*
 * Replacement for the UPnP library (org.cybergarage), which is not served here: device-side
 * action callback (a control point never receives one).
 */
package org.cybergarage.upnp.control;

import org.cybergarage.upnp.Action;

public interface ActionListener {
	boolean actionControlReceived(Action action);
}
