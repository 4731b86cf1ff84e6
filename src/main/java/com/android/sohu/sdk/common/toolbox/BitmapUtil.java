/*
 * Decodes an encoded image from bytes at reduced size in two passes. The first pass reads only the
 * bounds into an Options object. The second picks a power-of-2 sample size from those bounds and
 * the requested size, then decodes the pixels. Callers may run the first pass themselves and pass
 * its Options in, which spares one bounds decode.
 */
package com.android.sohu.sdk.common.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Proportional down-sampling of encoded images held in a byte array.
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * Decodes the bounds only: the returned options carry outWidth and outHeight (-1 if the data
     * cannot be decoded).
     */
    public static BitmapFactory.Options getOptionsForByteArray(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With null data the bounds are not decoded, so outWidth and outHeight keep their unset
        // defaults and sampling later stays at 1.
        if (data != null) {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        return options;
    }

    /**
     * Decodes data with the largest power-of-2 sample size that keeps both sides at least
     * reqWidth x reqHeight. Returns null for bad data or when memory runs out.
     */
    public static Bitmap getBitmapByByteArray(byte[] data, BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            // Options passed in are changed in place: inSampleSize and inJustDecodeBounds are
            // overwritten, so the caller's object is no longer a bounds-only probe afterwards.
            if (options == null) {
                options = getOptionsForByteArray(data);
            }
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight,
                    reqWidth, reqHeight);
            // This must be cleared, or the second decode would again return only bounds and a null
            // bitmap.
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            LogUtils.e(TAG, "getBitmapByByteArray out of memory", e);
            return null;
        }
    }

    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A non-positive requested side means no down-sampling, and the image decodes at full
        // size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // The sample size doubles only while both halved sides still reach the request. For
        // example, 1000x800 with a 200x200 request gives 2 (500x400), then 4 (250x200), and stops
        // before 8 (125x100), so the result is 4. Unknown bounds of -1 never enter the loop.
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
