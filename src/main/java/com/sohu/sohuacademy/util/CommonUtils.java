/*
 * Rejects a call coming within one second of the last accepted one.
 */
package com.sohu.sohuacademy.util;

public class CommonUtils {
    private static long lastClickTime;

    public static boolean isFastFrequentlyClick() {
        boolean ret = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The time is recorded only on accepted calls, so a burst is measured from its first call;
        // a zero or negative gap is accepted.
        if ( 0 < timeD && timeD < 1000) {
            ret = true;
        } else {
            lastClickTime = time;
        }
        return ret;
    }

}
