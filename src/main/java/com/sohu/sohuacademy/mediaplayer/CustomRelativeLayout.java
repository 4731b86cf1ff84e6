/*
 * Sizes itself like a plain RelativeLayout in landscape, but in portrait (screen width less than
 * screen height) takes the full offered width and 31% of the screen height. In portrait it also
 * forces its first child into an mSize square and centers it. onMeasure picks the size and child
 * 0's square. onLayout lets RelativeLayout place every child, then replaces child 0's bounds with
 * centered ones. Orientation is read from the screen size on every pass, not from the measure
 * specs.
 */
package com.sohu.sohuacademy.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.sohu.sohuacademy.R;

public class CustomRelativeLayout extends RelativeLayout {

    private Context mContext;
    /**
     * Side in pixels of the square given to the first child in portrait, read once from a
     * dimension resource.
     */
    private int mSize;

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mSize = mContext.getResources().getDimensionPixelSize(R.dimen.d_37dp);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mSize = mContext.getResources().getDimensionPixelSize(R.dimen.d_37dp);
    }

    public CustomRelativeLayout(Context context) {
        super(context);
        mContext = context;
        mSize = mContext.getResources().getDimensionPixelSize(R.dimen.d_37dp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Portrait is decided by comparing screen width and height, so the parent's specs do not
        // choose the branch.
        if (DisplayUtils.getScreenWidth(mContext) < DisplayUtils.getScreenHeight(mContext)) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
            if (getChildAt(0) != null) {
                // In this branch only child 0 is measured, as an exact mSize square whatever its
                // layout params ask for.
                getChildAt(0).measure(MeasureSpec.makeMeasureSpec(mSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mSize, MeasureSpec.EXACTLY));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout places all children first; in portrait the block below then overrides
        // only child 0's bounds.
        super.onLayout(changed, l, t, r, b);
        if (DisplayUtils.getScreenWidth(mContext) < DisplayUtils.getScreenHeight(mContext)) {
            if (getChildAt(0) != null) {
                // Centers child 0: width 720 and child width 111 give left (720 - 111) / 2 = 304
                // and right (720 + 111) / 2 = 415.
                getChildAt(0).layout((getWidth() - getChildAt(0).getMeasuredWidth()) / 2, (getHeight() - getChildAt(0).getMeasuredHeight()) / 2, (getWidth() + getChildAt(0).getMeasuredWidth()) / 2, (getHeight() + getChildAt(0).getMeasuredHeight()) / 2);
            }
        }
    }

    /**
     * AT_MOST and EXACTLY both yield 31% of the screen height in portrait, e.g. a screen height of
     * 1920 gives (int) 595.2 = 595. Otherwise they yield the spec size. UNSPECIFIED always returns
     * the spec size, which can be 0.
     */
    private int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        if (specMode == MeasureSpec.AT_MOST) {
            if (DisplayUtils.getScreenWidth(mContext) < DisplayUtils.getScreenHeight(mContext)) {
                result = (int) (DisplayUtils.getScreenHeight(mContext) * 0.31F);
            } else {
                result = specSize;
            }
        } else if (specMode == MeasureSpec.EXACTLY) {
            int height = DisplayUtils.getScreenHeight(mContext);
            if (DisplayUtils.getScreenWidth(mContext) < DisplayUtils.getScreenHeight(mContext)) {
                result = (int) (height * 0.31F);
            } else {
                result = specSize;
            }
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            result = specSize;
        }
        return result;
    }

    /**
     * Width is the spec size whatever the mode, so the view never asks for less than it is
     * offered.
     */
    private int measureWidth(int widthMeasureSpec) {
        return MeasureSpec.getSize(widthMeasureSpec);
    }

}
