/*
 * Resolves the external storage root as a slash-terminated string and checks whether it is
 * mounted. Every platform failure is caught and replaced by a fixed fallback or false.
 */
package com.android.sohu.sdk.common.toolbox;

import android.os.Environment;

import java.io.File;

/**
 * External storage helpers. Neither method throws; both are safe in static initializers.
 */
public class StorageUtils {
    private static final String DEFAULT_SD_CARD_PATH = "/sdcard/";

    /**
     * The external storage root, always ending with '/'; "/sdcard/" if it cannot be read.
     */
    public static String getSdCardPath() {
        // Stays null when the directory is unavailable or the call throws, and the fallback below
        // then applies.
        String path = null;
        try {
            File dir = Environment.getExternalStorageDirectory();
            if (dir != null) {
                path = dir.getAbsolutePath();
            }
        } catch (Throwable t) {
            // keep the fallback: this runs in static initializers
        }
        // An empty absolute path is also replaced, so callers never get "" and can always append a
        // file name.
        if (StringUtils.isEmpty(path)) {
            return DEFAULT_SD_CARD_PATH;
        }
        // For example, "/storage/emulated/0" becomes "/storage/emulated/0/", so callers can append
        // names without adding a separator.
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * True if external storage is mounted read-write.
     */
    public static boolean isSDCardExists() {
        try {
            // Only MEDIA_MOUNTED counts. A read-only mount has its own state,
            // MEDIA_MOUNTED_READ_ONLY, and gives false.
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Throwable t) {
            return false;
        }
    }
}
