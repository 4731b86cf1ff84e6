/*
 * Callbacks for an image request; isCache marks a bitmap that was found locally.
 */
package com.sohu.daylily.interfaces;

import android.graphics.Bitmap;

/**
 * Answers of an image request, on the main thread.
 */
public interface IImageResponseListener {

	void onSuccess(Bitmap bitmap, boolean isCache);

	void onFailure();
}
