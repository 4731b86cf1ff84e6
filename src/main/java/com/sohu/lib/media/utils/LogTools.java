/*
 * Thin static wrappers over LogUtils, one per level, adding nothing but a default tag.
 */
package com.sohu.lib.media.utils;

import com.android.sohu.sdk.common.toolbox.LogUtils;

/**
 * Logger of the media library. Forwards to LogUtils, so it follows the same debug switch (off by
 * default); the one-argument forms use a fixed tag.
 */
public class LogTools {
    /**
     * Used by d(String) and e(String); the other forms take the caller's tag.
     */
    private static final String TAG = "LogTools";

    public static void d(String msg) {
        LogUtils.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtils.w(tag, msg);
    }

    public static void e(String msg) {
        LogUtils.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
}
