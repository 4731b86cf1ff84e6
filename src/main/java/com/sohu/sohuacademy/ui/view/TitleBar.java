/*
 * Builds the bar on demand by replacing all its children with one of two inflated layouts and then
 * filling the views that layout holds. Each public setter first calls inflateBar and then
 * setButton, so every call throws away what the previous call built, listeners included. setButton
 * must run after inflation because it looks its view up by id in the new tree.
 */
package com.sohu.sohuacademy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.sohuacademy.R;

/**
 * Title bar in two forms: a back button with a title, or a logo with up to three right buttons.
 * An icon id of 0 leaves that button out.
 */
public class TitleBar extends RelativeLayout {

	/**
	 * The constructor adds no children, so until a setter runs the bar is empty and a lookup of
	 * its ids returns null.
	 */
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBackAndLeftTitleInfo(int titleResId, int backIconResId, View.OnClickListener backListener) {
		// Resolves the string through the view's own context and delegates, so both overloads
		// inflate the same layout.
		setBackAndLeftTitleInfo(getContext().getString(titleResId), backIconResId, backListener);
	}

	/**
	 * A null title leaves the title empty.
	 */
	public void setBackAndLeftTitleInfo(String title, int backIconResId, View.OnClickListener backListener) {
		inflateBar(R.layout.vv_titlecenter_bar);
		setButton(R.id.titlebar_leftbutton, backIconResId, backListener);
		((TextView) findViewById(R.id.titlebar_title)).setText(title);
	}

	/**
	 * Right button 1 sits at the right edge, 2 and 3 to its left in turn.
	 */
	public void setTitleInfoWithLogo(int logoResId, int right1ResId, int right2ResId, int right3ResId,
			View.OnClickListener right1Listener, View.OnClickListener right2Listener,
			View.OnClickListener right3Listener) {
		inflateBar(R.layout.vw_titlebar_logo);
		// The logo gets a null listener, so this path never makes it clickable.
		setButton(R.id.titlebar_leftbutton, logoResId, null);
		setButton(R.id.titlebar_rightbutton1, right1ResId, right1Listener);
		setButton(R.id.titlebar_rightbutton2, right2ResId, right2Listener);
		setButton(R.id.titlebar_rightbutton3, right3ResId, right3Listener);
	}

	private void inflateBar(int layoutResId) {
		// Removing first matters: without it a second setter call would stack a second layout, and
		// findViewById could return the older copy of an id.
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, this);
	}

	private void setButton(int viewId, int iconResId, View.OnClickListener listener) {
		ImageView button = (ImageView) findViewById(viewId);
		// A zero icon hides the view with GONE and returns before any image or listener is set.
		if (iconResId == 0) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setImageResource(iconResId);
		// A listener, even a null one, would make the view clickable.
		if (listener != null) {
			button.setOnClickListener(listener);
		}
	}
}
