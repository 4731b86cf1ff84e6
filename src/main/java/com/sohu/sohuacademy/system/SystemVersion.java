/*
 * Each method compares Build.VERSION.SDK_INT with one platform version code and reports whether
 * the device is at that level or newer.
 */
package com.sohu.sohuacademy.system;

import android.os.Build;

/**
 * <b>function: </b> 工具类，用于判断SDK是否大于某个版本
 */
public class SystemVersion {

    public static boolean hasKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasHoneyComb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
