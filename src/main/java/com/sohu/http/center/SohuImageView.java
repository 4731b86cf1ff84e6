/*
 * Shows a bitmap either at once or with a 300 ms fade from transparent to opaque.
 */
package com.sohu.http.center;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * An ImageView for the bitmaps the request manager loads; the animated variant fades the image in.
 */
public class SohuImageView extends ImageView {

	private static final long FADE_IN_MILLIS = 300;

	public SohuImageView(Context context) {
		super(context);
	}

	public SohuImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDisplayImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	public void setDisplayImageInAnimation(Bitmap bitmap) {
		setImageBitmap(bitmap);
		// The bitmap is set before the animation starts, so the new image is what fades in; the
		// animation changes only alpha.
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(FADE_IN_MILLIS);
		startAnimation(fadeIn);
	}
}
