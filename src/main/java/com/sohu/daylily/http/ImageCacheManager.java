/*
 * Specializes the cache manager for images. Before reading the cache listener's local store,
 * workers check an in-memory bitmap cache that every instance shares, and after a network load
 * they store the bitmap in both places. Memory keys use the request's cache path when it is
 * non-empty, and its cache key otherwise. The queue is built with this manager as its failure
 * handler, so any request handed back through handleFailure is failed on the main thread. Disk
 * trimming before each save is guarded so that only one thread runs it at a time.
 */
package com.sohu.daylily.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.sohu.sdk.common.toolbox.ImageUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.daylily.http.cache.BitmapMemoryCache;
import com.sohu.daylily.http.cache.PendingRequestQueue;
import com.sohu.daylily.interfaces.IDataCacheListener;
import com.sohu.daylily.interfaces.IFailureHandler;
import com.sohu.http.center.ErrorType;
import com.sohu.http.center.tools.CacheUtils;
import com.sohu.http.center.tools.HttpLogger;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageCacheManager extends DataCacheManager implements
		IFailureHandler {

	protected ImageCacheManager() {
		super();
	}

	public ImageCacheManager(Context context) {
		super(context);
	}

	/**
	 * Guards trimCacheIfNeeded; a thread that finds it set skips trimming instead of waiting.
	 */
	private AtomicBoolean cleaning = new AtomicBoolean(false); // 是否正在清除缓存

	/**
	 * 5 * 1024 * 1024 = 5,242,880, the size passed to BitmapMemoryCache.
	 */
	private static int MEMORY_CACHE_SIZE = 5 * 1024 * 1024;
	/**
	 * Static, so every instance shares one memory cache.
	 */
	private static BitmapMemoryCache bitmapCache = new BitmapMemoryCache(
			MEMORY_CACHE_SIZE);

	@Override
	protected WorkerThread createWorker(int index) {
		return new ImageWorker(index);
	}

	@Override
	protected void initQueue() {
		// Passing this makes the manager the queue's IFailureHandler.
		pendingQueue = new PendingRequestQueue<CacheRequest>(QUEUE_CAPACITY,
				this);
	}

	@Override
	public void handleFailure(Object cacheRequest) {
		// Any request the queue reports here gets ERROR_DEFAULT_NET_FAILED through notifyFailure.
		failRequest((CacheRequest) cacheRequest);
	}

	private class ImageWorker extends WorkerThread {

		public ImageWorker(int index) {
			super(index);
		}

		@Override
		protected boolean tryLoadCache(CacheRequest cacheRequest) {
			DaylilyRequest request = cacheRequest.getRequest();
			// 先从内存缓存读，有直接通知UI
			String uiViewKey = request.getCachePath();
			Bitmap bitmap;
			if (StringUtils.isEmpty(uiViewKey)) {
				bitmap = getBitmapFromMemory(request.getCacheKey());
			} else {
				bitmap = getBitmapFromMemory(uiViewKey);
			}
			if (bitmap != null) {
				HttpLogger.log(request, "get bitmap from 1cache, return immediately");
				notifySuccess(cacheRequest, bitmap, true);
				return true;
			} else {
				// 内存缓存未命中时读本地缓存，读到后放入内存缓存
				Object data = cacheRequest.getCacheListener().loadLocalDataAsync(
						request).getData();
				if (data instanceof Bitmap) {
					bitmap = (Bitmap) data;
					if (bitmap != null) {
						if (StringUtils.isEmpty(uiViewKey)) {
							uiViewKey = request.getCacheKey();
							putBitmapInMemory(uiViewKey, bitmap);
						} else {
							putBitmapInMemory(uiViewKey, bitmap);
						}
						HttpLogger.log(request,
								"get bitmap from 1cache, return immediately");
						notifySuccess(cacheRequest, bitmap, true);
						return true;
					}
				}
			}
			return false;
		}

		@Override
		protected void saveToCache(CacheRequest cacheRequest,
				NetworkResponseEx networkResponseEx) {

			// Runs before every save, ahead of the disk write below.
			trimCacheIfNeeded();
			DaylilyRequest request = cacheRequest.getRequest();
			// 本地缓存
			IDataCacheListener cacheListener = cacheRequest.getCacheListener();
			if (cacheListener != null) {
				cacheListener.saveDataAsync(request, networkResponseEx);
				HttpLogger.log(request, "save image to lrucache and local");
				String uiViewKey = request.getCachePath();
				// The cast relies on the parser having produced a Bitmap, which run sets on the
				// response before this call.
				Bitmap bitmap = (Bitmap) networkResponseEx.getParsedData();
				if (StringUtils.isEmpty(uiViewKey)) {
					String key = request.getCacheKey();
					putBitmapInMemory(key, bitmap);
				} else {
					putBitmapInMemory(uiViewKey, bitmap);
				}
			}
		}
	}

	// 使处理请求失败
	public void failRequest(CacheRequest cacheRequest) {
		notifyFailure(cacheRequest, ErrorType.ERROR_DEFAULT_NET_FAILED);
	}

	/**
	 * 空间不足时删除本地缓存.
	 * 
	 */
	private void trimCacheIfNeeded() {
		// Only the thread that flips the flag from false to true trims; finally resets it even if
		// trimming throws.
		if (cleaning.compareAndSet(false, true)) {
			try {
				CacheUtils.removeCacheIfNoSpaceLeft();
			} finally {
				cleaning.set(false);
			}
		}
	}

	/**
	 * Reads the image file for the key and caches a decoded bitmap in memory under the same key;
	 * returns null if the file is missing or cannot be decoded.
	 */
	Bitmap loadBitmap(String key) {
		File file = CacheUtils.getImageFileForKey(key);
		Bitmap bitmap = null;
		if (file.exists()) {
			bitmap = ImageUtils.getBitmapFromFile(file);
			if (bitmap != null) {
				putBitmapInMemory(key, bitmap);
				HttpLogger.log("get bitmap from local");
				return bitmap;
			}
		}
		HttpLogger.log("no bitmap in local");
		return bitmap;
	}

	protected Bitmap getBitmapFromMemory(String key) {
		// Blank keys return null without touching the cache.
		if (!StringUtils.isBlank(key)) {
			return bitmapCache.get(key);
		}
		return null;
	}

	protected void putBitmapInMemory(String key, Bitmap bitmap) {
		bitmapCache.put(key, bitmap);
	}

	/**
	 * Image bytes are not text, so the parser gets an empty string beside the response object, and
	 * the body is never logged as a string.
	 */
	@Override
	protected String decodeResponse(DaylilyRequest request,
			NetworkResponseEx networkResponseEx) {
		// 图片解码不需要
		return "";
	}

}
