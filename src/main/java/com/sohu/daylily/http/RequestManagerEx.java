/*
 * Starts data and image requests through the cache managers held by DaylilyDataManager, tracks the
 * ones still in flight and lets callers cancel them. initiate prepares the cache directory and the
 * data, image and local-image cache managers that the request methods later fetch. Each request is
 * added to dataRequests or imageRequests before it runs. A wrapping listener takes it out again
 * when it finishes before passing the result on, so the cancel methods only flag requests that are
 * still tracked. An image request first checks the in-memory bitmap cache and returns a hit at
 * once; otherwise it returns null and delivers the bitmap through the listener.
 */
package com.sohu.daylily.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.daylily.http.cache.DaylilyDataManager;
import com.sohu.daylily.interfaces.IDataCacheListener;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.daylily.interfaces.IResultParserEx;
import com.sohu.daylily.interfaces.impl.DefaultResultParser2;
import com.sohu.daylily.interfaces.impl.FileDataCacheListener;
import com.sohu.http.center.ErrorType;
import com.sohu.http.center.tools.CacheUtils;
import com.sohu.http.center.tools.HttpLogger;

import java.util.ArrayList;
import java.util.List;

public class RequestManagerEx {

  /**
   * Plain ArrayLists with no synchronization; entries are added when a request starts and removed
   * by completion callbacks or by the cancel methods.
   */
  protected List<DaylilyRequest> dataRequests = new ArrayList<DaylilyRequest>(10);
  List<DaylilyRequest> imageRequests = new ArrayList<DaylilyRequest>(30);

  public static void initiate(Context context) {
    CacheUtils.initiateDirectory(context);
    DaylilyDataManager.init(context);
    DaylilyDataManager.getDataCacheManager();
    DaylilyDataManager.getImageCacheManager();
    DaylilyDataManager.getLocalImageCacheManager();
  }

  // /////////////////////////////////////////////////
  // data
  // /////////////////////////////////////////////////
  /**
   * start data request.
   * 
   * @param request
   * @param listener
   */
  public void startDataRequestAsync(DaylilyRequest request, final IDataResponseListener listener,
      IResultParserEx parser) {

    startDataRequestAsync(request, listener, parser, null);

  }

  public void startDataRequestAsync(final DaylilyRequest request,
      final IDataResponseListener listener, IResultParserEx parser,
      IDataCacheListener cacheListener) {
    // Tracking starts before enqueue so that cancelAllDataRequest can still flag a request that is
    // running. The wrapper below removes the request on success, failure and cancellation before
    // forwarding to the optional listener.
    dataRequests.add(request);
    DaylilyDataManager.getDataCacheManager().enqueue(request, new IDataResponseListener() {

      @Override
      public void onSuccess(Object obj, boolean cache) {
        removeDataRequest(request);
        com.sohu.http.center.tools.HttpLogger
            .log(request, "request " + request + " completed");
        if (listener != null) {
          listener.onSuccess(obj, cache);
        }
      }

      @Override
      public void onFailure(ErrorType errorType) {
        removeDataRequest(request);
        com.sohu.http.center.tools.HttpLogger.log(request, "request " + request + " failed");
        if (listener != null) {
          listener.onFailure(errorType);
        }
      }

      @Override
      public void onCancelled() {
        removeDataRequest(request);
        if (listener != null) {
          listener.onCancelled();
        }
      }

    }, parser, cacheListener);
  }

  public String startDataRequestSync(final DaylilyRequest request) {
    return startDataRequestSync(request, null);
  }

  public String startDataRequestSync(final DaylilyRequest request,
      IDataCacheListener cacheListener) {
    // The request is tracked only while requestSync blocks; it is removed once the response string
    // has been returned.
    dataRequests.add(request);
    String sync = DaylilyDataManager.getDataCacheManager().requestSync(request, cacheListener);
    removeDataRequest(request);
    com.sohu.http.center.tools.HttpLogger.log(request, "sync response is : " + sync);
    return sync;
  }

  // /////////////////////////////////////////////////
  // image
  // /////////////////////////////////////////////////

  protected ImageRequest createImageRequest(String url, int width, int height) {

    ImageRequest request = new ImageRequest(url);
    request.setWidth(width);
    request.setHeight(height);
    return request;
  }
  
  /**
   * start image request
   * 
   * @param url
   * @param widht
   * @param height
   * @param listener
   * @param cachePath the cache path of bitmap. It will be saved after bitmap downloaded.
   * @return
   */
  public Bitmap startImageRequestAsync(String url, int widht, int height,
      final IImageResponseListener listener, String cachePath) {
    // A non-empty cachePath replaces the request's cache key for the memory lookup and is also
    // given to FileDataCacheListener for the downloaded bitmap.
    return requestBitmap(createImageRequest(url, widht, height), listener, true, cachePath,
    		DaylilyDataManager.getImageCacheManager());
  }
  
  public Bitmap startImageRequestAsyncNoCache(String url, int widht, int height,
	      final IImageResponseListener listener) {
	    ImageRequest request = createImageRequest(url, widht, height);
	    // useCache is false, so the memory lookup is skipped and no FileDataCacheListener is
	    // attached.
	    return requestBitmap(request, listener, false, null, DaylilyDataManager.getImageCacheManager());
	  }

  public Bitmap startImageRequestAsync(String url, int widht, int height,
      final IImageResponseListener listener) {
    return requestBitmap(createImageRequest(url, widht, height), listener, true, null, DaylilyDataManager.getImageCacheManager());
  }
  
  public Bitmap startLocalThumbnailRequestAsync(String url, int widht, int height,
	      final IImageResponseListener listener) {
	    // Enqueues through the local image cache manager rather than the network image cache, with
	    // the default parser.
	    return requestBitmapWithParser(createImageRequest(url, widht, height), listener, true, null, DaylilyDataManager.getLocalImageCacheManager(),
	    		null);
	  }

  public Bitmap startImageRequestFromCacheOnly(String url, int widht, int height) {
    // A blank url or a negative size is logged as an exception and returns null; a size of zero is
    // accepted.
    if (StringUtils.isBlank(url) || widht < 0 || height < 0) {
      com.sohu.http.center.tools.HttpLogger.log(new NullPointerException(
          "url is null or width < 0 or height < 0"));
      return null;
    }
    ImageRequest request = createImageRequest(url, widht, height);
    // The request is added and removed within this call, so the list ends unchanged. The memory
    // cache is tried first, then loadBitmap with the same key; null means neither had the bitmap
    // and nothing is fetched.
    imageRequests.add(request);
    String key = request.getCacheKey();
    Bitmap bm = DaylilyDataManager.getImageCacheManager().getBitmapFromMemory(key);
    if (bm != null) {
    	com.sohu.http.center.tools.HttpLogger.log(request, "get bitmap from 1cache, return immediately");
    } else {
    	bm = DaylilyDataManager.getImageCacheManager().loadBitmap(key);
      if (bm != null) {
    	  com.sohu.http.center.tools.HttpLogger.log(request, "get bitmap from local, invoke uisuccess");
      }
    }
    removeImageRequest(request);
    return bm;
  }

  protected Bitmap requestBitmap(ImageRequest request, final IImageResponseListener listener,
      boolean useCache, String cachePath, ImageCacheManager imageCache) {

    return requestBitmapWithParser(request, listener, useCache, cachePath, imageCache, null);
  }

  protected Bitmap requestBitmapWithParser(final ImageRequest request, final IImageResponseListener listener,
      boolean useCache, String cachePath, ImageCacheManager imageCache, IResultParserEx parser) {

    if (StringUtils.isBlank(request.getUrlWithQueryString()) || request.getWidth() < 0
        || request.getHeight() < 0) {
    	com.sohu.http.center.tools.HttpLogger.log(new NullPointerException(
          "url is null or width < 0 or height < 0"));
      return null;
    }

    // A duplicate of a pending request returns null without being enqueued, and its listener is
    // never called.
    if (imageCache.isPending(request)) {
    	com.sohu.http.center.tools.HttpLogger.log(request,
          "request " + request.getUrlWithQueryString() + " is in processing , ignored");
      return null;
    }
    
    imageRequests.add(request);
    Bitmap bm = null;

    if (useCache) {
      String key;
      // For example, cachePath "/sdcard/a.jpg" becomes the key; a null or empty cachePath falls
      // back to request.getCacheKey().
      if (cachePath != null && !"".equals(cachePath)) {
        key = cachePath;
      } else {
        key = request.getCacheKey();
      }
      bm = DaylilyDataManager.getImageCacheManager().getBitmapFromMemory(key);
      // A memory hit is returned directly and the listener is not called.
      if (bm != null) {
    	  com.sohu.http.center.tools.HttpLogger.log(request, "get bitmap from 1cache, return immediately");
        removeImageRequest(request);
        return bm;
      }
    }
    com.sohu.http.center.tools.HttpLogger.log(request, "no bitmap in 1cache ");
    request.setCachePath(cachePath);
    // Without cache use no file listener is created, so the downloaded bitmap is not written to
    // disk by this path.
    FileDataCacheListener cacheListener = useCache ? new FileDataCacheListener(cachePath) : null;

    // On success the result is cast to Bitmap. On failure the error type is dropped because the
    // image listener's onFailure takes no arguments. onCancelled neither removes the request from
    // imageRequests nor notifies the listener.
    final IDataResponseListener dataResponseListener = new IDataResponseListener() {

      @Override
      public void onSuccess(Object obj, boolean cached) {
        removeImageRequest(request);
        com.sohu.http.center.tools.HttpLogger.log(request, "request " + request + " completed");
        if (listener != null) {
          listener.onSuccess((Bitmap) obj, cached);
        }
      }

      @Override
      public void onFailure(ErrorType errorType) {
        removeImageRequest(request);
        com.sohu.http.center.tools.HttpLogger.log(request, "request " + request + " failed");
        if (listener != null) {
          listener.onFailure();
        }
      }

      @Override
      public void onCancelled() {
      }
    };
    if (parser == null) {
      parser = new DefaultResultParser2(request);
    }
    imageCache.enqueue(request, dataResponseListener, parser, cacheListener);
    // The asynchronous path always returns null; the bitmap arrives only through the listener.
    return null;
  }

  // /////////////////////////////////////////////////
  // cancel
  // /////////////////////////////////////////////////
  public void cancelAllRequest() {
    cancelAllDataRequest();
    cancelAllImageRequest();
    com.sohu.http.center.tools.HttpLogger.log("dataRequests.size is  : " + dataRequests.size());
    com.sohu.http.center.tools.HttpLogger.log("imageRequests.size is  : " + imageRequests.size());
  }

  public void cancelAllImageRequest() {
    // Every tracked request is flagged and the list is cleared. A later callback from a flagged
    // request then finds nothing to remove.
    for (int i = 0; i < imageRequests.size(); i++) {
      DaylilyRequest request = imageRequests.get(i);
      if (request != null) {
        request.setCanceled();
      }
    }

    imageRequests.clear();
  }

  public void cancelAllDataRequest() {
    for (int i = 0; i < dataRequests.size(); i++) {
      DaylilyRequest request = dataRequests.get(i);
      if (request != null) {
        request.setCanceled();
      }
    }

    dataRequests.clear();
  }

  public void cancelDataRequest(DaylilyRequest request) {
    if (request != null) {
      // Flags the request first and then stops tracking it; the request is flagged even if it was
      // never in dataRequests.
      request.setCanceled();
      removeDataRequest(request);
    }
  }

  /**
   * cancel image request
   * 
   * @param url
   */
  public void cancelImageRequest(String url) {

    if (StringUtils.isEmpty(url)) {
      return;
    }
    // A new request is built from the url. Removing it from imageRequests works only if
    // ImageRequest equality treats it as equal to the tracked request with the same url.
    ImageRequest request = new ImageRequest(url);
    if (request != null) {
      request.setCanceled();
      removeImageRequest(request);
    }
  }

  /**
   * remove data request
   * 
   * @param request
   */
  protected void removeDataRequest(DaylilyRequest request) {

    // remove(Object) takes out only the first equal entry, so a request added twice stays listed
    // once.
    if (request != null && dataRequests.contains(request)) {

      dataRequests.remove(request);
      return;
    }

  }

  /**
   * remove image request.
   * 
   * @param request
   */
  private void removeImageRequest(DaylilyRequest request) {

    if (request != null && imageRequests.contains(request)) {
      imageRequests.remove(request);
      return;
    }
  }
}
