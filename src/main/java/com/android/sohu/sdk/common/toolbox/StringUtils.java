/*
 * Null-safe string tests plus number parsing that turns any bad input into 0.
 */
package com.android.sohu.sdk.common.toolbox;

/**
 * Null-safe string checks. Empty means null or ""; blank also counts whitespace-only strings.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        // String.trim strips every char up to U+0020, so control characters count as blank but a
        // non-breaking space does not.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Parses the trimmed string; null, blank or non-numeric input gives 0. Never throws.
     */
    public static int stringToInt(String str) {
        if (str == null) {
            return 0;
        }
        try {
            // Out-of-range text such as "3000000000" and decimals such as "1.5" throw
            // NumberFormatException and give 0. A blank string trims to "", which also gives 0.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Parses the trimmed string; null, blank or non-numeric input gives 0. Never throws.
     */
    public static long stringToLong(String str) {
        if (str == null) {
            return 0L;
        }
        try {
            // Same rules as stringToInt, with the wider long range: "3000000000" parses, and
            // anything past 2^63-1 gives 0.
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
