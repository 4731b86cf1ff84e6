/*
 * Draws a vertical menu of resolution choices over a dark background: one centered text row per
 * entry of a key-to-URL map, with a divider view between rows. setData rebuilds the rows and
 * dividers. With no onMeasure override, onLayout measures and places every child itself and colors
 * the row whose key equals mCurrentKey. A touch highlights a row on ACTION_DOWN and, on ACTION_UP,
 * reports that row's URL and key to the listener. mSelect is shared by the touch handler and
 * onLayout to track which row is highlighted.
 */
package com.sohu.sohuacademy.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.sohuacademy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PlayMenu extends ViewGroup {

    public interface ResolutionChangeListener {
        /**
         * url is the map value for the touched row's key, and key is that row's tag.
         */
        void onResolutionChange(String url, int key);
    }

    private Context mContext;
    private List<TextView> mTexts;
    private List<View> mLines;
    private HashMap<Integer, String> mData;
    private ResolutionChangeListener mListener;
    /**
     * Defaults to 0, so until set no row is highlighted unless the data has a key of 0.
     */
    private int mCurrentKey;
    private int mFocusColor;
    private int mPlainColor;
    private int mLineColor;
    private int mCellWidth;
    private int mCellHeight;
    private int mLineWidth;
    private int mLineHeight;
    private float mTextSize;
    /**
     * Row currently in the focus color, kept so the next ACTION_DOWN can turn it back to the plain
     * color.
     */
    private TextView mSelect;

    public PlayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayMenu(Context context) {
        super(context);
        init(context);
    }

    public PlayMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(context.getResources().getColor(R.color.c_cc000000));
        mFocusColor = context.getResources().getColor(R.color.c_c3a060);
        mPlainColor = context.getResources().getColor(R.color.c_cbcbcb);
        mLineColor = context.getResources().getColor(R.color.c_515151);
        mCellWidth = context.getResources().getDimensionPixelSize(R.dimen.d_155dp);
        mCellHeight = context.getResources().getDimensionPixelSize(R.dimen.d_55dp);
        mLineWidth = context.getResources().getDimensionPixelSize(R.dimen.d_150dp);
        mLineHeight = context.getResources().getDimensionPixelSize(R.dimen.d_0dp);
        mTextSize = context.getResources().getDimension(R.dimen.d_19sp);
        mContext = context;
        mTexts = new ArrayList<TextView>();
        mLines = new ArrayList<View>();
    }

    public void setCurrentSelection(int key) {
        mCurrentKey = key;
    }

    public void setResolutionChangeListener(ResolutionChangeListener l) {
        mListener = l;
    }

    /**
     * Rows follow HashMap iteration order, not key order. Rows and dividers of earlier data are
     * removed, and the new ones are placed on the next layout.
     */
    public void setData(HashMap<Integer, String> data) {
        mData = data;
        final Iterator<Integer> keys = data.keySet().iterator();

        // The InLayout variants do not request a layout on each change; the single requestLayout
        // at the end triggers one pass.
        removeAllViewsInLayout();
        mTexts.clear();
        mLines.clear();
        while (keys.hasNext()) {
            final int key = keys.next();
            final TextView t = new TextView(mContext);
            // Keys 2, 3, 4 and 5 map to the 1080p, 720p, 480p and 360p labels; any other key gives
            // a row with no text that still reacts to touch.
            if (key == 4) {
                t.setText(R.string.player_480p);
            } else if (key == 3) {
                t.setText(R.string.player_720p);
            } else if (key == 5) {
                t.setText(R.string.player_360p);
            } else if (key == 2) {
                t.setText(R.string.player_1080p);
            }
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            t.setGravity(Gravity.CENTER);
            t.setTag(key);

            t.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    // Returning true on ACTION_DOWN keeps this row receiving the gesture, so its
                    // ACTION_UP arrives here.
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        t.setTextColor(mFocusColor);
                        if (mSelect != null)
                        	mSelect.setTextColor(mPlainColor);
                        mSelect = t;
                        return true;
                    } else if (e.getAction() == MotionEvent.ACTION_UP) {
                        if (mListener != null) {
                            // The URL is looked up in the current mData at touch time, using the
                            // Integer tag as the map key.
                            String url = mData.get(t.getTag());
                            mListener.onResolutionChange(url, ((Integer) t.getTag()).intValue());
                        }
                        return true;
                    }
                    return false;
                }
            });
            mTexts.add(t);
            // Inserting at index 0 reverses child order, but placement follows mTexts order in
            // onLayout, so rows appear in iteration order.
            addViewInLayout(t, 0, new ViewGroup.LayoutParams(mCellWidth, mCellHeight), true);
        }

        // n rows get n - 1 dividers, one per gap; zero rows get none.
        for (int i = 0; i < mTexts.size() -1; i++) {
            View v = new View(mContext);
            v.setBackgroundColor(mLineColor);
            addViewInLayout(v, 0, new ViewGroup.LayoutParams(mLineWidth, mLineHeight), true);
            mLines.add(v);
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int startl;
        int startt;
        // Children are placed on every layout, so rows that setData added after the menu was laid
        // out are placed too.
        if (mData != null) {
            // Example: width 600 and mCellWidth 155 give startl 222. Four rows of 55 in a height of
            // 400 give startt (400 - 220) / 2 = 90.
            startl = (Math.abs(r - l) - mCellWidth) / 2;
            // If the rows are taller than the view, startt becomes negative and the rows extend
            // above the top edge.
            startt = (Math.abs(b - t) - mData.size() * mCellHeight) / 2;
            for(View v : mLines) {
                v.measure(MeasureSpec.makeMeasureSpec(mLineWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mLineHeight, MeasureSpec.EXACTLY));
                // Each divider is centered on the boundary below row i: with startt 90, cell 55
                // and a divider height of 2, the top is 90 + 55 - 1 = 144 and the bottom is 146.
                v.layout(startl + (mLineWidth - v.getMeasuredWidth())/2, startt + mCellHeight- v.getMeasuredHeight() / 2, startl + (mLineWidth + v.getMeasuredWidth())/2, startt + mCellHeight + v.getMeasuredHeight() / 2);
                startt += mCellHeight;
            }
            // startt is reset so the rows start at the same top as the first divider's row.
            startt = (Math.abs(b - t) - mData.size() * mCellHeight) / 2;
            for (TextView te : mTexts) {
                Integer key = (Integer) te.getTag();
                // The highlight is reapplied from mCurrentKey on each placement, so
                // setCurrentSelection shows only after the next layout.
                if (key.intValue() == mCurrentKey) {
                	mSelect = te;
                    te.setTextColor(mFocusColor);
                } else {
                    te.setTextColor(mPlainColor);
                }
                te.measure(MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY));
                // Rows are measured at exactly one cell, so the centering offsets are zero and
                // each row fills its cell.
                te.layout(startl + (mCellWidth - te.getMeasuredWidth()) / 2, startt + (mCellHeight - te.getMeasuredHeight()) / 2, startl + (mCellWidth + te.getMeasuredWidth()) / 2, startt + (mCellHeight + te.getMeasuredHeight()) / 2);
                startt += mCellHeight;
            }
        }
    }
}
