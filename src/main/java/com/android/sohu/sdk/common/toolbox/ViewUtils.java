/*
 * Sets view visibility, ignoring null views.
 */
package com.android.sohu.sdk.common.toolbox;

import android.view.View;

/**
 * Null-safe view helpers.
 */
public class ViewUtils {

    /**
     * Sets the visibility (VISIBLE, INVISIBLE or GONE, passed through unchanged) if the view is not
     * null and the value differs.
     */
    public static void setVisibility(View view, int visibility) {
        // Reading the current value first turns a repeat call into no call at all on the view.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
