/*
 * Finds this process's name by matching its pid against the running processes that ActivityManager
 * lists.
 */
package com.android.sohu.sdk.common.toolbox;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Package and process helpers.
 */
public class PackageUtils {

    /**
     * Name of the current process, or "" if it is not listed.
     */
    public static String getCurProcessName(Context context) {
        if (context == null) {
            return "";
        }
        // The pid is the only key. A process missing from the list, or a null list, gives "".
        int pid = android.os.Process.myPid();
        // Either the service or its process list may be null, and both cases fall through to "".
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return "";
    }
}
