/*
 * Converts dp to pixels and reports screen width, height and density. Every value comes from the
 * context's resources, so a null context throws.
 */
package com.android.sohu.sdk.common.toolbox;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics read afresh from the context's DisplayMetrics on every call, so width and height
 * follow the current orientation.
 */
public class DisplayUtils {

    /**
     * dp times density, rounded half up.
     */
    public static int dipToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 3dp at density 1.5 is 4.5, then 5.0, giving 5. Negative values truncate toward zero
        // instead.
        return (int) (dp * getMetrics(context).density + 0.5f);
    }

    /**
     * Width in px of the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    /**
     * Height in px of the current orientation.
     */
    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return getMetrics(context).densityDpi;
    }

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
