/*
 * Builds the looping image gallery row at the top of the channel list. initView inflates the
 * banner into a ViewHolder. initData hands the model's contents to a single FocusGalleryAdapter,
 * draws one indicator dot per item and wires the gallery listeners. Selecting an item shows its
 * shortened title and highlights the matching dot, and a click opens that content. The adapter and
 * the dot list belong to the manager, not to the holder, so they are built once and reused on
 * every later bind. initData also installs a scroll listener on the enclosing ListView that pauses
 * auto flipping.
 */
package com.sohu.sohuacademy.ui.template.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.action.PageSwitchUtil;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.ui.adapter.FocusGalleryAdapter;
import com.sohu.sohuacademy.ui.view.GalleryView;

import java.util.ArrayList;

public class HolderFocusBannerManager extends BaseChannelHolderManager {

	private static final String TAG = HolderFocusBannerManager.class
			.getSimpleName();
	protected static final String TAG_BLANK = "";
	/**
	 * Indicator dots, one per content item, shared by all binds of this manager. Once the list is
	 * non-empty, buildPointContainerLayout stops adding dots.
	 */
	protected ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();

	@Override
	public View initView(Context mContext, View convertView,
			BaseViewHolder mBaseViewHolder) {
		ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.listitem_land_focus_banner, null);
		mViewHolder.mGalleryView = (GalleryView) view
				.findViewById(R.id.homepage_poster_gallery_layout);
		mViewHolder.mPointContainerLinearLayout = (LinearLayout) view
				.findViewById(R.id.homepage_gallery_point_container);
		mViewHolder.mGalleryVideoTitle = (TextView) view
				.findViewById(R.id.homepage_gallery_image_title);
		view.setTag(mViewHolder);
		return view;
	}

	@Override
	public BaseViewHolder getHolder() {
		// Returns a new holder on each call. initView casts it and fills its view fields, so
		// getHolder has to run first.
		return new ViewHolder(this);
	}

	@Override
	public void initData(Context mContext, BaseViewHolder mBaseViewHolder,
			RecommendModel mChannelCellInfo, int position, int width,
			int height, View listView) {

		ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
		// listView here must be the enclosing ListView, not the row view, or this cast throws.
		ListView mListView = (ListView) listView;
		bindMatchViewData(mContext, mViewHolder, mChannelCellInfo);
		controlAutoScrollToggle(mViewHolder,mListView);
	}

	// Stops the gallery auto flipping once the banner is scrolled out of the top rows.
	private void controlAutoScrollToggle(final ViewHolder viewHolder,ListView listView){
		// A ListView keeps a single scroll listener, so each bind replaces the one installed by
		// the previous bind.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// A firstVisibleItem of 3 or more counts as the banner being off screen, and
				// flipping stops. At 0, 1 or 2 flipping resumes.
				if (firstVisibleItem > 2) {
					closeGalleryAutoToggle(viewHolder);
				} else {
					openGalleryAutoToggle(viewHolder);
				}
			}
		});
	}
	
	

	private void bindMatchViewData(Context mContext, ViewHolder viewHolder,
			RecommendModel mChannelCellInfo) {
		// A null model or empty contents leaves the row as it is, so the views keep whatever the
		// previous bind put in them.
		if (mChannelCellInfo != null
				&& !ListUtils.isEmpty(mChannelCellInfo.getContents())) {
			LogUtils.d(TAG, "mChannelCellInfo.getContents() ================ "
					+ mChannelCellInfo.getContents().size());
			ArrayList<NewContentModel> videoList = mChannelCellInfo
					.getContents();
			setDataToHolder(mContext, viewHolder, mChannelCellInfo, videoList);
		}
	}
	
	/**
	 * The isAutoStart check means only a change from off to on calls startFlipping. Repeated
	 * scroll callbacks therefore do not restart the gallery.
	 */
	protected void openGalleryAutoToggle(ViewHolder viewHolder) { 
		if (!viewHolder.mGalleryView.isAutoStart()) { 
			viewHolder.mGalleryView.setAutoStart(true); 
			viewHolder.mGalleryView.startFlipping(); 
		} 
	} 
	 private void closeGalleryAutoToggle(ViewHolder viewHolder) { 
		 if (viewHolder.mGalleryView.isAutoStart()) { 
			 LogUtils.d(TAG, "closeGalleryAutoToggle stopFlipping  start"); 
			 viewHolder.mGalleryView.setAutoStart(false); 
			 viewHolder.mGalleryView.stopFlipping(); 
		} 
	}

	/**
	 * Created on the first bind and then reused. Later binds only refill it.
	 */
	private FocusGalleryAdapter mGalleryAdapter;

	public void setDataToHolder(Context mContext, ViewHolder viewHolder,
			RecommendModel channelCellInfo, ArrayList<NewContentModel> videolist) {
		// On the first bind the model goes into a new adapter, the adapter is set on the gallery
		// and the dots are built. Later binds call addDataList and notifyDataSetChanged instead.
		if (mGalleryAdapter == null) {
			mGalleryAdapter = new FocusGalleryAdapter(mContext,
					viewHolder.mGalleryView);
			mGalleryAdapter.addDataList(channelCellInfo);
			viewHolder.mGalleryView.setAdapter(mGalleryAdapter);
			buildPointContainerLayout(mContext, viewHolder, videolist);
		} else {
			mGalleryAdapter.addDataList(channelCellInfo);
			mGalleryAdapter.notifyDataSetChanged();
		}
		// Listeners are wired again on every bind because they capture this call's list and model.
		setOnClickEvent(mContext, viewHolder, videolist, channelCellInfo);
	}

	class ViewHolder extends BaseViewHolder {
		protected GalleryView mGalleryView;
		protected FocusGalleryAdapter mGalleryAdapter;
		protected TextView mGalleryVideoTitle;
		protected LinearLayout mPointContainerLinearLayout;

		public ViewHolder(BaseChannelHolderManager mChannelHolderManager) {
			super(mChannelHolderManager);
		}

	}

	public void buildPointContainerLayout(Context mContext,
			ViewHolder viewHolder, ArrayList<NewContentModel> videolist) {
		// Returns early if there are no items or if dots already exist. The dot count therefore
		// follows the list seen on the first successful bind.
		if (videolist == null || videolist.size() <= 0 || imageViewList.size() != 0) {
			return;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0, t = videolist.size(); i < t; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(params);
			imageView.setImageResource(R.drawable.gallery_switch_selector);
			// Adds 15 px of horizontal padding on each side to space the dots apart.
			imageView.setPadding(15, 0, 15, 0);
			// The loop index becomes the view id, so dot i has id i.
			imageView.setId(i);
			imageViewList.add(imageView);
			viewHolder.mPointContainerLinearLayout.addView(imageView);
		}
	}

	/**
	 * Clears the selected state on every dot and then selects v. When v comes from imageViewList,
	 * exactly one dot ends up highlighted.
	 */
	public void changeImageView(View v) {
		try {
			for (int i = 0, t = imageViewList.size(); i < t; i++) {
				imageViewList.get(i).setSelected(false);
			}
			v.setSelected(true);
		} catch (Exception e) {
			LogUtils.e(TAG, "推荐页焦点图切换发生异常!!!", e);
		}
	}

	private void setOnClickEvent(final Context mContext,
			final ViewHolder viewHolder,
			final ArrayList<NewContentModel> videolist,
			final RecommendModel channelCellInfo) {
		// Moves the gallery to the start position that the adapter reports through
		// getFirstPositon.
		if (mGalleryAdapter != null) {
			viewHolder.mGalleryView.setSelection(mGalleryAdapter
					.getFirstPositon());
		}
		viewHolder.mGalleryView
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int pos, long id) {
						if (videolist == null || videolist.size() < 0) {
							return;
						}
						LogUtils.d(TAG, "onItemSelected videolist size : "
								+ videolist.size() + " ,imageViewList.size : "
								+ imageViewList.size());
						// The gallery position can run past the list, so it is folded back by
						// modulo. For example, pos 12 with 5 items gives item 2.
						int videolist_pos = pos % videolist.size();
						String videoTitle = TAG_BLANK;
						if (videolist.get(videolist_pos) != null) {
							videoTitle = videolist.get(videolist_pos).getName();
							// Titles longer than 15 characters keep their first 15 characters and
							// gain "...". A 20-character name becomes 15 characters plus the
							// ellipsis.
							if (videoTitle != null && videoTitle.length() > 15) {
								videoTitle = videoTitle.substring(0, 15) + "...";
							}
							LogUtils.d(TAG, "videoTitle ================  "
									+ videoTitle);
						}

						videoTitle = StringUtils.isEmpty(videoTitle) ? TAG_BLANK
								: videoTitle;
						viewHolder.mGalleryVideoTitle.setText(videoTitle);
						// The item index is folded again by the dot count, which can differ from
						// the item count if the contents changed after the dots were built. For
						// example, item 4 with 3 dots lights dot 1.
						int imageViewList_pos = videolist_pos
								% imageViewList.size();
						changeImageView(imageViewList.get(imageViewList_pos));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
		viewHolder.mGalleryView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (ListUtils.isEmpty(videolist)) {
							return;
						}
						int size = videolist.size();
						// Uses the same modulo mapping as selection, so clicked position p opens
						// item p % size with the section model.
						NewContentModel videoModel = videolist.get(position
								% size);
						PageSwitchUtil.columnContentSwitchToggle(mContext,
								channelCellInfo, videoModel);
					}
				});
	}

}
