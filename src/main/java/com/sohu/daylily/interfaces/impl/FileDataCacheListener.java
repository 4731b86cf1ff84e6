/*
 * Stores images as raw bytes in the image cache folder and loads them back as decoded Bitmaps.
 * Those are final objects, so originalData stays false. The file name comes from the fixed cache
 * path when one is given, otherwise from the request's url with its query string.
 */
package com.sohu.daylily.interfaces.impl;

import com.android.sohu.sdk.common.toolbox.ImageUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.NetworkResponseEx;
import com.sohu.daylily.interfaces.IDataCacheListener;
import com.sohu.http.center.CacheReturnData;
import com.sohu.http.center.tools.CacheUtils;

/**
 * The file cache of images: the encoded bytes under the given cache path, or under the request's
 * cache key when the path is empty. A load answers the decoded Bitmap, or null data on a miss.
 */
public class FileDataCacheListener implements IDataCacheListener {

	private final String cachePath;

	public FileDataCacheListener(String cachePath) {
		this.cachePath = cachePath;
	}

	private String keyOf(DaylilyRequest request) {
		// With a non-empty cachePath, every request through this listener shares the same file.
		return StringUtils.isEmpty(cachePath) ? request.getCacheKey() : cachePath;
	}

	@Override
	public CacheReturnData loadLocalDataAsync(DaylilyRequest request) {
		CacheReturnData returnData = new CacheReturnData();
		returnData.setData(ImageUtils.getBitmapFromFile(CacheUtils.getImageFileForKey(keyOf(request))));
		// A missing or undecodable file gives null data and so no success.
		returnData.setSuccess(returnData.getData() != null);
		return returnData;
	}

	@Override
	public void saveDataAsync(DaylilyRequest request, NetworkResponseEx response) {
		CacheUtils.writeFile(CacheUtils.getImageFileForKey(keyOf(request)), response.data);
	}
}
