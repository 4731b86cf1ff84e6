/*
 * Decodes full-size bitmaps from a resource or a file. Both paths turn OutOfMemoryError into a
 * logged null, so callers only need a null check.
 */
package com.android.sohu.sdk.common.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmap decoding without caching: every call decodes a new bitmap. Returns null on failure.
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * decodeResource also returns null for a resource that is not a decodable image. The context
     * must not be null.
     */
    public static Bitmap getBitmapFromRes(Context context, int resId) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (OutOfMemoryError e) {
            LogUtils.e(TAG, "getBitmapFromRes out of memory", e);
            return null;
        }
    }

    /**
     * Decodes the file, or returns null when it is missing or cannot be decoded.
     */
    public static Bitmap getBitmapFromFile(File file) {
        // A missing path or a directory is rejected before decoding, so BitmapFactory is only
        // handed regular files.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (OutOfMemoryError e) {
            LogUtils.e(TAG, "getBitmapFromFile out of memory", e);
            return null;
        }
    }
}
