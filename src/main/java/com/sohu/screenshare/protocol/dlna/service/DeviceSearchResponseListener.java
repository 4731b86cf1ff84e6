/*
 * One method serves both progress and the end of a search; callers tell them apart by done.
 */
package com.sohu.screenshare.protocol.dlna.service;

import java.util.List;

/**
 * Receives the friendly names of the renderers found so far, on every search response, and once
 * more with done true when the search ends.
 */
public interface DeviceSearchResponseListener {
	void onDeviceSearchResponse(List<String> devices, boolean done);
}
