/*
 * Reports device facts: static Build fields, plus a processor count that prefers CPUInfo and falls
 * back on the Java runtime.
 */
package com.android.sohu.sdk.common.toolbox;

import android.os.Build;

import com.sohu.player.CPUInfo;

/**
 * Device facts from Build and /proc/cpuinfo.
 */
public class DeviceUtils {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Number of processors listed in /proc/cpuinfo, or the runtime's count if none can be read.
     */
    public static int getProcessorNumber() {
        int number = CPUInfo.getInstance().getProcessorNumber();
        // Any count of zero or below from CPUInfo is treated as unreadable and replaced by the
        // JVM's available processor count.
        return number > 0 ? number : Runtime.getRuntime().availableProcessors();
    }

    /**
     * Android release, e.g. "4.4.2".
     */
    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }
}
