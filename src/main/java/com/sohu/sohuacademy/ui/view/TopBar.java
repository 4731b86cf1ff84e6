/*
 * Custom title bar that inflates its own layout, shows a title and an optional right-hand text,
 * and forwards taps on the left button or the right text to a single TopBarOnClickListener. All
 * three constructors run the same setup. That setup must finish before any setter is used, because
 * the setters touch the child views it looks up.
 */
package com.sohu.sohuacademy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohuacademy.R;

public class TopBar extends RelativeLayout implements View.OnClickListener {

	private Context mContext;
	private Button leftBtn;
	private TextView rightTextView;
	private TextView topTitle;
	private View bottomLine; 
	private TopBarOnClickListener mylistener;
	
	public void setMylistener(TopBarOnClickListener mylistener) {
		this.mylistener = mylistener;
	}

	public TopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initiWithContext(context);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiWithContext(context);
	}

	public TopBar(Context context) {
		super(context);
		initiWithContext(context);
	}

	/**
	 * Inflating with this as the root attaches the layout to the bar, so the returned view is the
	 * bar itself and the lookups below search its children.
	 */
	private void initiWithContext(Context context) {
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.top_bar,
				this);
		leftBtn = (Button) view.findViewById(R.id.topBarLeftBtn);
		leftBtn.setOnClickListener(this);
		topTitle = (TextView) view.findViewById(R.id.topBarTitle);
		rightTextView = (TextView) view.findViewById(R.id.topBarRightTv);
		rightTextView.setOnClickListener(this);
		// 用于隐藏这条线的
		bottomLine = view.findViewById(R.id.bottomLine);
	}

	/**
	 * A null or empty title is ignored, so the previous title stays on screen.
	 */
	public void setTitleStr(String titleStr) {
		if (StringUtils.isNotEmpty(titleStr)) {
			topTitle.setText(titleStr);
		}
	}

	/**
	 * Empty text hides the right label with INVISIBLE, which keeps its space in the layout, rather
	 * than with GONE.
	 */
	public void setRightStr(String rightStr) {
		if (StringUtils.isNotEmpty(rightStr)) {
			rightTextView.setText(rightStr);
			rightTextView.setVisibility(View.VISIBLE);
		} else {
			rightTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setBottomLineVisiable(int visibility) {
		bottomLine.setVisibility(visibility);
	}

	/**
	 * Both branches check for a null listener, so taps made before setMylistener is called are
	 * dropped.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBarLeftBtn:

			if (mylistener != null) {
				mylistener.onTopBarLeftBtnClick();
			}

			break;
		case R.id.topBarRightTv:

			if (mylistener != null) {
				mylistener.onTopBarRightBtnClick();
			}
			break;
		default:
			break;
		}
	}

	public interface TopBarOnClickListener {
		public void onTopBarLeftBtnClick();

		public void onTopBarRightBtnClick();
	}
}
