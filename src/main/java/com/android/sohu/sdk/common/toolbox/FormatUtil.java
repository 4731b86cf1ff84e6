/*
 * Turns a second count into the player's time label.
 */
package com.android.sohu.sdk.common.toolbox;

/**
 * Time formatting for player labels.
 */
public class FormatUtil {

    /**
     * Whole seconds as "mm:ss", or "hh:mm:ss" from one hour on (65 gives "01:05"). Negative values
     * count as 0.
     */
    public static String secondToString(long seconds) {
        // The value is clamped into 0..Integer.MAX_VALUE before the int cast, so a huge long
        // cannot wrap to a negative count.
        long clamped = Math.max(0L, Math.min(seconds, Integer.MAX_VALUE));
        return VideoUtils.getDurationFormatStringWithSec((int) clamped);
    }
}
