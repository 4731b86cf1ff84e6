/*
 * Receives the entry that a full PendingRequestQueue evicted, typed as Object.
 */
package com.sohu.daylily.interfaces;

/**
 * Told of a queued request that was dropped.
 */
public interface IFailureHandler {

	void handleFailure(Object request);
}
