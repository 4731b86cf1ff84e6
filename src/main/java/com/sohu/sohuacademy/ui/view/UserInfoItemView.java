/*
 * Row view for a user info screen: a name, an optional suffix label, a content text, and a
 * right-hand area holding an arrow icon and a check-box toggle. Callers fill it through one of two
 * initData overloads, one taking strings and bitmaps and the other taking resource ids with -1
 * meaning absent, and can drive the toggle separately. Taps on the whole row go to an
 * OnItemClickListener, while toggle changes go to a listener set through setRightToggleListener.
 */
package com.sohu.sohuacademy.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohuacademy.R;

/**
 * 
 * @Description: 我的信息item组件
 */
public class UserInfoItemView extends RelativeLayout implements
		View.OnClickListener {

	private TextView itemName;
	private TextView itemContent;
	private TextView itemNamePlus;
	private RelativeLayout containerView;
	private ImageView rightArrowIcon;
	private CheckBox rightToggleButton;
	private RelativeLayout rightContainer;
	private Context mContext;
	private OnItemClickListener onItemClickListener;
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(
			OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public UserInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public UserInfoItemView(Context context) {
		super(context);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mContext = context;
		View userInfoItemView = LayoutInflater.from(context).inflate(
				R.layout.user_info_item_view, this);
		itemName = (TextView) userInfoItemView.findViewById(R.id.itemName);
		itemNamePlus = (TextView) userInfoItemView
				.findViewById(R.id.itemNamePlus);
		itemContent = (TextView) userInfoItemView.findViewById(R.id.itemContent);
		rightArrowIcon = (ImageView) userInfoItemView
				.findViewById(R.id.rightArrowIcon);

		rightToggleButton = (CheckBox) userInfoItemView
				.findViewById(R.id.rightToogle);
		// Because the layout was inflated into this view, looking it up on this finds the same
		// children as looking it up on the inflated view.
		containerView = (RelativeLayout) findViewById(R.id.container);
		// Only the container carries the click handler, so row taps reach onItemClick through it,
		// and setViewEnabled can stop them.
		containerView.setOnClickListener(this);
		rightContainer = (RelativeLayout) findViewById(R.id.rightContianer);

	}
	/**
	 * userHead only decides whether the right area shows: an item with either a head or an arrow
	 * keeps it VISIBLE, otherwise INVISIBLE holds its space.
	 */
	public void initData(String name, String content, Bitmap userHead,
			Bitmap rightArrow) {

		if (StringUtils.isNotEmpty(name)) {
			itemName.setText(name);
			itemName.setVisibility(View.VISIBLE);
		} else {
			itemName.setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmpty(content)) {
			itemContent.setText(content);
			itemContent.setVisibility(View.VISIBLE);
		} else {
			itemContent.setVisibility(View.INVISIBLE);
		}
		if (rightArrow != null) {
			rightArrowIcon.setImageBitmap(rightArrow);
			rightArrowIcon.setVisibility(View.VISIBLE);
		} else {
			// With no arrow bitmap, the default arrow is loaded but hidden with GONE.
			rightArrowIcon.setImageResource(R.drawable.arrow_right);
			rightArrowIcon.setVisibility(View.GONE);
		}
		if (userHead != null || rightArrow != null) {
			rightContainer.setVisibility(View.VISIBLE);
		} else {
			rightContainer.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Each id equal to -1 means absent. Unlike the string overload, a -1 content id leaves the
	 * current content text and its visibility untouched, and an empty right area becomes GONE
	 * rather than INVISIBLE.
	 */
	public void initData(int nameRes, int contentRes, int userHeadRes,
			int rightArrowRes) {

		if (nameRes != -1) {
			itemName.setText(nameRes);
			itemName.setVisibility(View.VISIBLE);
		} else {
			itemName.setVisibility(View.GONE);
		}

		if (-1 != contentRes) {
			itemContent.setText(contentRes);
		}

		if (-1 != rightArrowRes) {
			rightArrowIcon.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), rightArrowRes));
			rightArrowIcon.setVisibility(View.VISIBLE);
		} else {
			rightArrowIcon.setImageResource(R.drawable.arrow_right);
			rightArrowIcon.setVisibility(View.GONE);
		}
		if (-1 != userHeadRes || -1 != rightArrowRes) {
			rightContainer.setVisibility(View.VISIBLE);
		} else {
			rightContainer.setVisibility(View.GONE);
		}
	}
	public void setViewEnabled(boolean isEnable){
		containerView.setEnabled(isEnable);
	}

	public void setHeadImg(Bitmap bitmap) {
	}

	/**
	 * The size is read as scaled pixels, so it follows the user's font scale setting.
	 */
	public void setContentSize(int textSize) {
		itemContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	public void setNamePlus(int strRes) {
		if (-1 != strRes) {
			itemNamePlus.setText(strRes);
			itemNamePlus.setVisibility(View.VISIBLE);
		} else {
			itemNamePlus.setVisibility(View.GONE);
		}
	}

	// 注意：如果isOnOrOff 不等于1并且-1，那么隐藏toggleButton
	public void setRightToggle(int isOnOrOff) {
		if (isOnOrOff == 1) {
			rightToggleButton.setChecked(true);
			rightContainer.setVisibility(View.VISIBLE);
			rightToggleButton.setVisibility(View.VISIBLE);
		} else if(isOnOrOff == -1){
			rightToggleButton.setChecked(false);
			rightContainer.setVisibility(View.VISIBLE);
			rightToggleButton.setVisibility(View.VISIBLE);
		}else{
			// Only the toggle is hidden here, and the right area keeps whatever visibility it had,
			// so an arrow set by initData stays visible.
			rightToggleButton.setVisibility(View.GONE);
		}
	}

	public void setRightToggle(boolean isOpen) {
		rightToggleButton.setChecked(isOpen);
		rightContainer.setVisibility(View.VISIBLE);
		rightToggleButton.setVisibility(View.VISIBLE);
	}
	
	// 返回1表示切换后为开启状态，-1表示切换后为关闭状态
	public int setRightToggleReverse() {
		// setChecked also fires any OnCheckedChangeListener set through setRightToggleListener, so
		// callers see the flip both through that listener and through the return value.
		rightToggleButton.setChecked(!rightToggleButton.isChecked());
		return (rightToggleButton.isChecked()==false) ?-1 : 1;
	}

	public void setRightToggleListener(
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		rightToggleButton.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	@Override
	public void onClick(View v) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick();
		}
	}

	public interface OnItemClickListener {
		public void onItemClick();
	}
	
	public boolean isCheckedToggle(){
		return rightToggleButton!=null?rightToggleButton.isChecked():false;
	}

}
