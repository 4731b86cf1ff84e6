/*
 * Reads one named asset fully into memory, decodes it as UTF-8, and turns every read failure into
 * a logged null result.
 */
package com.sohu.sohuacademy.util;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a JSON text file from the app's assets (AssetManager, not the Java class path).
 */
public class JsonFileReaderUtil {
	private static final String TAG = JsonFileReaderUtil.class.getSimpleName();

	/**
	 * Returns the whole asset as UTF-8 text, or null when the context is null, the asset is missing
	 * or reading fails.
	 */
	public static String getJson(Context context, String assetName) {
		// A null asset name also returns null, before the AssetManager is touched.
		if (context == null || assetName == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4096-byte chunks until read returns -1; the whole asset is held in memory
			// twice, in the buffer stream and the String.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			LogUtils.e(TAG, "read asset " + assetName + " failed", e);
			return null;
		} finally {
			// in stays null when open itself throws, so only an opened stream is closed, and a
			// failing close doesn't change the value already returned.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}
}
