/*
 * Implements DataLoader for local video thumbnails. The path is taken from the request URL, a
 * MINI_KIND frame is extracted, and the bitmap is returned both compressed as the response body
 * and as ready-parsed data.
 */
package com.sohu.daylily.http;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.sohu.daylily.http.exception.NetworkException;

import java.io.ByteArrayOutputStream;

/**
 * Loads the thumbnail of a local video file (the request url is its path, "file://" allowed)
 * without the network. The bitmap goes out as the parsed data and, JPEG-encoded, as the bytes the
 * file cache keeps.
 */
public class BitmapDataLoader implements DataLoader {

	private static final String FILE_SCHEME = "file://";

	@Override
	public NetworkResponseEx performRequest(DaylilyRequest request) throws NetworkException {
		String path = request.getUrl();
		if (path != null && path.startsWith(FILE_SCHEME)) {
			path = path.substring(FILE_SCHEME.length());
		}
		// Returns null when the path is null, missing or not a decodable video, and that case is
		// handled just below.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap == null) {
			// A missing thumbnail is raised as the loader's NetworkException, so callers treat it
			// like a failed download.
			throw new NetworkException("no thumbnail for " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90 is lossy, so a bitmap later decoded from the cached bytes differs
		// slightly from the one attached below.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		NetworkResponseEx response = new NetworkResponseEx(out.toByteArray());
		// The bitmap is attached as parsed data so the caller can use it without decoding the
		// bytes again.
		response.setParsedData(bitmap);
		return response;
	}
}
