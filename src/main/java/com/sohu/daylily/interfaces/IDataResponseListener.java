/*
 * Callbacks for a data request; isCache tells whether the data came from the local store rather
 * than the network.
 */
package com.sohu.daylily.interfaces;

import com.sohu.http.center.ErrorType;

/**
 * Answers of a data request, on the main thread.
 */
public interface IDataResponseListener {

	void onSuccess(Object data, boolean isCache);

	void onFailure(ErrorType errorType);

	void onCancelled();
}
