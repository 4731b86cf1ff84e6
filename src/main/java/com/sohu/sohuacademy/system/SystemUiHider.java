/*
 * Builds one set of hide flags at construction, low profile always plus hidden navigation when
 * requested; hide applies that set to the anchor view and show clears every flag. A listener
 * registered on the anchor compares each new system UI state with the set and reports visible
 * whenever any of its bits is missing, so the callback fires both for hide and show and for
 * changes the system makes on its own. The outer listener can be set or replaced at any time, and
 * changes made before one is set go unreported.
 */
package com.sohu.sohuacademy.system;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Hides and shows the system bars over an anchor view through its system UI visibility, and tells
 * the listener whenever they come or go, including when the system brings them back on a touch.
 */
public class SystemUiHider {

    /**
     * getInstance flag: hide the navigation bar as well.
     */
    public static final int FLAG_HIDE_NAVIGATION = 0x2;

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final View mAnchorView;
    private final int mHideFlags;
    private OnVisibilityChangeListener mOnVisibilityChangeListener;

    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(anchorView, flags);
    }

    /**
     * True where the bars are on screen, that is on devices without a hardware menu key.
     */
    public static boolean isNeedHideSystemUI(Context context) {
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    private SystemUiHider(View anchorView, int flags) {
        mAnchorView = anchorView;
        int hide = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if ((flags & FLAG_HIDE_NAVIGATION) != 0) {
            hide |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        mHideFlags = hide;
        mAnchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (mOnVisibilityChangeListener != null) {
                    // Example: with navigation hiding the set is LOW_PROFILE plus HIDE_NAVIGATION;
                    // if the system clears HIDE_NAVIGATION after a touch, the masked value no
                    // longer equals the set and visible true is reported.
                    mOnVisibilityChangeListener.onVisibilityChange((visibility & mHideFlags) != mHideFlags);
                }
            }
        });
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        mOnVisibilityChangeListener = listener;
    }

    public void hide() {
        mAnchorView.setSystemUiVisibility(mHideFlags);
    }

    public void show() {
        mAnchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
