/*
 * Advances the selection every four seconds through a runnable that posts itself again on the
 * view's own queue. startFlipping removes any pending run first, so repeated calls never stack
 * timers, and both stopFlipping and detaching remove it. mAutoStart is only a flag for the owner:
 * detaching clears it, but nothing in this class starts flipping from it.
 */
package com.sohu.sohuacademy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery that flips to the next item by itself while flipping is started.
 */
@SuppressWarnings("deprecation")
public class GalleryView extends Gallery {

	/** Time each item stays before the next slides in. */
	private static final int FLIP_INTERVAL = 4000;

	private boolean mAutoStart;

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Runnable mFlipRunnable = new Runnable() {
		@Override
		public void run() {
			// The last item is followed by the first. The selection listener hears of the move.
			int count = getCount();
			if (count > 0) {
				// Example: with 5 items and position 4 selected, (4 + 1) % 5 gives 0.
				setSelection((getSelectedItemPosition() + 1) % count);
			}
			postDelayed(this, FLIP_INTERVAL);
		}
	};

	public boolean isAutoStart() {
		return mAutoStart;
	}

	public void setAutoStart(boolean autoStart) {
		mAutoStart = autoStart;
	}

	public void startFlipping() {
		removeCallbacks(mFlipRunnable);
		postDelayed(mFlipRunnable, FLIP_INTERVAL);
	}

	public void stopFlipping() {
		removeCallbacks(mFlipRunnable);
	}

	/**
	 * A gallery off the window stops flipping; its owner starts it again when it shows.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAutoStart = false;
		stopFlipping();
	}
}
