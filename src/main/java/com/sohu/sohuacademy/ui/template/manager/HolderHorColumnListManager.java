/*
 * Renders a titled horizontal strip of videos for one recommend section. initView inflates the row
 * and keeps the horizontal list, the title, the more label and the view beside that label in the
 * holder. initData fills a single VideoListAdapter, kept on the manager, with the section's
 * contents. It then sets the title and shows the more controls only when the section reports more
 * than six items in total. Clicking the more label opens the section's full content page through
 * PageSwitchUtil.
 */
package com.sohu.sohuacademy.ui.template.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.action.PageSwitchUtil;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.ui.adapter.VideoListAdapter;
import com.sohu.sohuacademy.ui.controller.HorListViewController;

import java.util.ArrayList;

public class HolderHorColumnListManager extends BaseChannelHolderManager {

	protected static final String TAG_BLANK = "";
	protected ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();

	@Override
	public View initView(Context mContext, View convertView,
			BaseViewHolder mBaseViewHolder) {
		ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.listitem_land_video_list, null);
		mViewHolder.mHorListView = (HorListViewController) view.findViewById(R.id.hor_listview);
		mViewHolder.mColumnTitle = (TextView) view
				.findViewById(R.id.colmun_title);
		mViewHolder.mMoreTitle = (TextView) view
				.findViewById(R.id.more_title);
		mViewHolder.view_more = view.findViewById(R.id.view_more);
		view.setTag(mViewHolder);
		return view;
	}

	@Override
	public void initData(Context mContext, BaseViewHolder mBaseViewHolder,
			RecommendModel mChannelCellInfo, int position, int width,
			int height, View listView) {

		ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
		bindMatchViewData(mContext, position, mViewHolder, mChannelCellInfo);
	}

	@Override
	public BaseViewHolder getHolder() {
		return new ViewHolder(this);
	}

	private void bindMatchViewData(Context mContext, int position,
			ViewHolder viewHolder, RecommendModel mChannelCellInfo) {
		// If the model is null or its contents are empty, the whole bind is skipped. The title and
		// the more label then keep their previous state.
		if (mChannelCellInfo != null
				&& !ListUtils.isEmpty(mChannelCellInfo.getContents())) {
			ArrayList<NewContentModel> videoList = mChannelCellInfo
					.getContents();
			setDataToHolder(mContext,position, viewHolder, mChannelCellInfo, videoList);
		}
	}

	/**
	 * Created on the first bind and attached to that bind's horizontal list. Later binds only
	 * refill it.
	 */
	private VideoListAdapter mAdapter;
	public void setDataToHolder(Context mContext, int position,
			ViewHolder viewHolder, RecommendModel channelCellInfo,
			ArrayList<NewContentModel> videolist) {
		// Both branches clear the adapter, add the current list and pass the model, so the adapter
		// holds only the items of the section bound most recently.
		if (mAdapter == null) {
			mAdapter = new VideoListAdapter(mContext,
					viewHolder.mHorListView);
			viewHolder.mHorListView.setAdapter(mAdapter);
			mAdapter.clear();
			mAdapter.addAll(videolist);
			mAdapter.addDataList(channelCellInfo);
		} else {
			mAdapter.clear();
			mAdapter.addAll(videolist);
			mAdapter.addDataList(channelCellInfo);
		}
		// Compares the server-reported total, not the loaded list size. A total of 7 shows the
		// more label even if only 6 items arrived, and a total of 6 or fewer hides both the label
		// and view_more.
		if(channelCellInfo.getTotalCount()>6){
			viewHolder.mMoreTitle.setVisibility(View.VISIBLE);
			viewHolder.view_more.setVisibility(View.VISIBLE);
			viewHolder.mMoreTitle.setText("更多");
		}else{
			viewHolder.mMoreTitle.setVisibility(View.GONE);
			viewHolder.view_more.setVisibility(View.GONE);
		}
		// TextUtils.isEmpty is also true for null, so a missing name shows as TAG_BLANK instead of
		// passing null to setText.
		viewHolder.mColumnTitle.setText(TextUtils.isEmpty(channelCellInfo.getName()) ? (TAG_BLANK) : (channelCellInfo.getName()));
		setOnClickEvent(mContext,position,viewHolder, videolist,channelCellInfo);
	}
	
	private void setOnClickEvent(final Context mContext, int position, ViewHolder viewHolder,
			final ArrayList<NewContentModel> videolist,
			final RecommendModel channelCellInfo) {
		// The listener captures this bind's model, so it is replaced on each bind to point at the
		// current section.
		viewHolder.mMoreTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitchUtil.moreContentSwitchToggle(mContext,channelCellInfo);
			}
		});
	}

	class ViewHolder extends BaseViewHolder {
		protected HorListViewController mHorListView;
		protected VideoListAdapter mHorAdapter;
		protected TextView mColumnTitle;
		protected TextView mMoreTitle;
		protected View view_more;

		public ViewHolder(BaseChannelHolderManager mChannelHolderManager) {
			super(mChannelHolderManager);
		}
	}
}
