/*
 * Starts the system package installer for an APK file and checks whether a file parses as a
 * package archive. Both methods return quietly on null input: the installer launch logs failures,
 * and the check reports false.
 */
package com.android.sohu.sdk.common.toolbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * APK install helpers.
 */
public class ApkUtils {
    private static final String TAG = "ApkUtils";
    private static final String MIME_APK = "application/vnd.android.package-archive";

    /**
     * Opens the system installer for apk (ACTION_VIEW on a file:// Uri). Failures are logged.
     */
    public static void installApk(File apk, Context context) {
        if (apk == null || context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), MIME_APK);
        // An activity started from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK,
        // or startActivity throws because there is no task to put it in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Failures such as ActivityNotFoundException, when nothing handles the APK MIME type, are
        // RuntimeExceptions and end up only in the log.
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "installApk failed: " + apk, e);
        }
    }

    /**
     * True if the file at path parses as a package archive.
     */
    public static boolean isEffectiveApk(String path, Context context) {
        if (StringUtils.isEmpty(path) || context == null) {
            return false;
        }
        try {
            // PackageManager returns null when the archive cannot be parsed, so a corrupt or
            // partial download counts as not effective.
            return context.getPackageManager()
                    .getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
