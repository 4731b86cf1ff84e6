package com.sohu.daylily.http.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.sohu.http.center.tools.HttpLogger;

public class BitmapMemoryCache extends LruCache<String, Bitmap> {
    /**
     * @param maxSize Maximum sum of the sizes of the Bitmaps in the cache.
     */
    public BitmapMemoryCache(int maxSize) {
        // maxSize is counted in bytes, the same unit sizeOf returns.
        super(maxSize);
    }

    /**
     * Measure item size in bytes rather than units which is more practical for a bitmap
     * cache
     */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmapSize(key, bitmap);
    }

    protected int bitmapSize(String key, Bitmap bitmap) {
        // Bytes per row times row count. For example, a 100x100 ARGB_8888 bitmap has 400 bytes per
        // row and counts 40000 toward maxSize.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public Bitmap getBitmap(String url) {
        HttpLogger.log("Retrieved item from Mem Cache");
        // Returns null on a miss. The log line is written whether or not the key was found.
        return get(url);
    }

    /**
     * Adds a bitmap to the memory cache.
     */
    public void putBitmap(String data, Bitmap value) {
        HttpLogger.log("Added item to Mem Cache");
        put(data, value);
    }

    public void clearCache() {
        HttpLogger.log("Clear mem cache");
        evictAll();
    }
}
