/*
 * Provides the footer row of the channel list. initView inflates the footer layout, stores its
 * image button in the holder and tags the row view with it. initData attaches a click listener to
 * that button and reads none of the model, position, size or list arguments.
 */
package com.sohu.sohuacademy.ui.template.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.model.RecommendModel;

public class HolderFooterManager extends BaseChannelHolderManager {

	protected static final String TAG_BLANK = "";

	@Override
	public View initView(Context mContext, View convertView,
			BaseViewHolder mBaseViewHolder) {
		ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.listitem_recommand_footer, null);
		mViewHolder.home_bottom_footer_btn = (ImageView) view
				.findViewById(R.id.home_bottom_footer_btn);
		view.setTag(mViewHolder);
		return view;
	}

	@Override
	public void initData(Context mContext, BaseViewHolder mBaseViewHolder,
			RecommendModel mChannelCellInfo, int position, int width,
			int height, View listView) {
		ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
		// A new listener object is set on every bind, and it replaces the one from the previous
		// bind.
		mViewHolder.home_bottom_footer_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public BaseViewHolder getHolder() {
		// Must be called before initView, which casts the holder to this ViewHolder and stores the
		// button in it.
		return new ViewHolder(this);
	}

	class ViewHolder extends BaseViewHolder {

		public ViewHolder(BaseChannelHolderManager mChannelHolderManager) {
			super(mChannelHolderManager);
		}

		ImageView home_bottom_footer_btn;
	}
}
