package com.sohu.sohuacademy.http;

import com.sohu.daylily.interfaces.IDataResponseListener;

/**
 * Listener for load and create data
 *
 */

public abstract class DefaultDataResponse implements IDataResponseListener {

    /**
     * No-op so subclasses need only handle the other callbacks.
     */
    @Override
    public void onCancelled() {

    }

}
