/*
 * Inflates its layout into itself and switches between a progress block and a text block that
 * holds an icon, a title, a subtitle and retry text. The loading state only swaps the two blocks,
 * while the error and empty states go through showText and then set the subtitle and the retry
 * line. A return to loading leaves the contents of the text block as they were, only hidden.
 */
package com.sohu.sohuacademy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.sohuacademy.R;

/**
 * Mask laid over a page or list: loading, network error with a retry, or empty. It starts in the
 * loading state.
 */
public class ErrorMaskView extends FrameLayout {

	private View mTextLayout;
	private ImageView mIcon;
	private TextView mTitle;
	private TextView mSubTitle;
	private TextView mRetryTitle;
	private View mProgressLayout;

	public ErrorMaskView(Context context, AttributeSet attrs) {
		// The style gives the mask its background and keeps touches from reaching what lies under it.
		super(context, attrs, 0, R.style.ErrorMaskView);
		// Inflating with this view as the root attaches the layout's views directly, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.vw_mask_layout, this);
		mTextLayout = findViewById(R.id.textLayout);
		mIcon = (ImageView) findViewById(R.id.icon);
		mTitle = (TextView) findViewById(R.id.title);
		mSubTitle = (TextView) findViewById(R.id.subTitle);
		mRetryTitle = (TextView) findViewById(R.id.retryTitle);
		mProgressLayout = findViewById(R.id.progressLayout);
		// This runs last, after every field is bound, because it touches both layouts.
		setLoadingStatus();
	}

	public void setLoadingStatus() {
		mTextLayout.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.VISIBLE);
	}

	public void setErrorStatus() {
		showText(R.drawable.icon_network, R.string.netError);
		mSubTitle.setText(R.string.netLinkError);
		mSubTitle.setVisibility(View.VISIBLE);
		mRetryTitle.setVisibility(View.VISIBLE);
	}

	public void setEmptyStatus() {
		showText(R.drawable.icon_empty, R.string.empty_list);
		// The empty state hides the retry text, so the retry listener cannot fire while it shows.
		mSubTitle.setVisibility(View.GONE);
		mRetryTitle.setVisibility(View.GONE);
	}

	/**
	 * The listener runs on a tap on the retry text, which only the error state shows.
	 */
	public void setOnRetryClickListener(View.OnClickListener listener) {
		mRetryTitle.setOnClickListener(listener);
	}

	/**
	 * The progress block is hidden before the text shows, so the two never appear together.
	 */
	private void showText(int iconResId, int titleResId) {
		mProgressLayout.setVisibility(View.GONE);
		mTextLayout.setVisibility(View.VISIBLE);
		mIcon.setImageResource(iconResId);
		mTitle.setText(titleResId);
	}
}
