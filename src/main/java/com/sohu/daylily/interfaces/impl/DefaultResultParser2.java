/*
 * Produces the Bitmap for an image request. It reuses a Bitmap the loader already attached to the
 * response; otherwise it decodes the bytes with the request's width and height as the target size.
 * The text body is ignored.
 */
package com.sohu.daylily.interfaces.impl;

import android.graphics.Bitmap;

import com.android.sohu.sdk.common.toolbox.BitmapUtil;
import com.sohu.daylily.http.ImageRequest;
import com.sohu.daylily.http.NetworkResponseEx;
import com.sohu.daylily.interfaces.IResultParserEx;

/**
 * Decodes an image response into a Bitmap, subsampled toward the request's size; a Bitmap the loader
 * already made is passed on. Null when the bytes are no image.
 */
public class DefaultResultParser2 implements IResultParserEx {

	private final ImageRequest request;

	public DefaultResultParser2(ImageRequest request) {
		this.request = request;
	}

	@Override
	public Object parse(NetworkResponseEx response, String body) {
		// Skips a second decode when the response came from a loader that has already decoded it.
		if (response.getParsedData() instanceof Bitmap) {
			return response.getParsedData();
		}
		return BitmapUtil.getBitmapByByteArray(response.data, null, request.getWidth(), request.getHeight());
	}
}
