/*
 * Binds a flat list of video entries into list rows that each show two entries side by side, with
 * thumbnails sized at 16:9 from the narrower screen side. Row r holds items 2r and 2r+1, so
 * getCount rounds the item count up to whole rows, and getView hides the right cell on the odd
 * last row. A thumbnail bitmap returned at once by RequestManagerEx is shown directly; otherwise a
 * placeholder is shown until a response listener finds the matching visible row by the position
 * stored in its holder. Taps pass the item index to the controller's switchToSelectedVideo, and
 * refreshTextViewOfAdapter updates the selected state of two titles in place without rebinding the
 * list.
 */
package com.sohu.sohuacademy.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.model.VideoSingleIntro;
import com.sohu.sohuacademy.ui.controller.VideoNewDetailController;
import com.sohu.sohuacademy.ui.view.PullRefreshView;
import com.sohu.sohuacademy.util.CommonUtils;
import com.sohu.sohuacademy.util.DefaultImageTools;

import java.util.ArrayList;

/**
 * 每行显示两条视频的剧集列表适配器
 */
public class TestVideoDetailSeriesAdapter extends BaseAdapter {
	private static final String TAG = TestVideoDetailSeriesAdapter.class.getSimpleName();
	private Context mContext;
	/**
	 * List view that supplies visible children, header count and first visible position, both for
	 * refreshing the selection and for image callbacks looking up their row.
	 */
	private PullRefreshView mListView;

	/**
	 * Thumbnail request size in pixels: half the short screen side minus three paddings, with the
	 * height kept at 16:9 of the width.
	 */
	private int mVideoViewWidth;
	private int mVideoViewHeight;
	private RequestManagerEx mRequestManager;

	/**
	 * Width forced onto each row's ll_parent in getView.
	 */
	private int mLandItemWidth;

	/**
	 * Item list; the controller constructor points it at the controller's own videoSeries, so the
	 * adapter sees changes to that list without any copy.
	 */
	private ArrayList<VideoSingleIntro> videoList;
	private VideoNewDetailController mVideoNewDetailController;

	/**
	 * Constructor of TestVideoDetailSeriesAdapter class.
	 * 
	 * @param context
	 * @param listview
	 */
	public TestVideoDetailSeriesAdapter(Context context, PullRefreshView listview) {
		// This constructor leaves videoList and the controller null, so getCount reports zero rows
		// and getItem returns null.
		this.mContext = context;  
		this.mListView = listview;
		this.mRequestManager = new RequestManagerEx();

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int screenWidth = 0;
		// The smaller of width and height is used, so the thumbnail size is the same in portrait
		// and landscape.
		if (dm.widthPixels > dm.heightPixels) {
			screenWidth = dm.heightPixels; // 高
		} else {
			screenWidth = dm.widthPixels; 
		}
		int padding = DisplayUtils.dipToPx(context, 6.0f);
		// Shift binds looser than minus, so this is (screenWidth - 3 * padding) / 2; e.g. 1080 px
		// with 18 px padding gives (1080 - 54) >> 1 = 513.
		mVideoViewWidth = (screenWidth - (padding * 3) >> 1);
		// Multiplying by 9 and shifting by 4 gives a 16:9 height; 513 * 9 = 4617, and 4617 >> 4 =
		// 288.
		mVideoViewHeight = (mVideoViewWidth * 9) >> 4;
		mLandItemWidth = DisplayUtils.getScreenWidth(mContext);
	}

	public TestVideoDetailSeriesAdapter(Context context, PullRefreshView listview,
			VideoNewDetailController videoDetailController) {
		this.mContext = context;
		this.mListView = listview;
		this.mVideoNewDetailController = videoDetailController;
		this.videoList = videoDetailController.videoSeries;
		this.mRequestManager = new RequestManagerEx();

		// Without a context, all three sizes stay zero.
		if (mContext != null) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int screenWidth = 0;
			if (dm.widthPixels > dm.heightPixels) {
				screenWidth = dm.heightPixels; // 高
			} else {
				screenWidth = dm.widthPixels; // 宽
			} 
			int padding = DisplayUtils.dipToPx(context, 6.0f);
			mVideoViewWidth = (screenWidth - (padding * 3) >> 1);
			mVideoViewHeight = (mVideoViewWidth * 9) >> 4;
			mLandItemWidth = DisplayUtils.getScreenWidth(mContext);
		}
	}

	@Override
	public int getCount() {
		LogUtils.d(TAG, "getCount");
		int count = 0;
		if (ListUtils.isEmpty(videoList)) {
			count = 0;
		} else {
			count = videoList.size();
		}
	 
		// Rounds up to whole rows: 5 items give 2 + 1 = 3 rows, 4 items give 2, and an empty or
		// null list gives 0.
		return count%2 == 1 ? (count >> 1) + 1 : count >> 1;
	}

	/**
	 * Caches both cells' views of one row; the two cells share child ids, so each lookup is scoped
	 * to its own container.
	 */
	class ViewHolder{
		public LinearLayout ll_parent;
		public LinearLayout channel_item_first;
		public LinearLayout channel_item_second;
		

		// 第一条视频
		public RelativeLayout rl_video_view1;
		public TextView tv_video_view1;
		public TextView tv_video_time1;
		public TextView tv_video_name1;
		public SohuImageView iv_thumb1;

		/**
		 * Row index of the bound left video, which ListImageResponse1 compares against its stored
		 * row.
		 */
		int position1;

		// 第二条视频
		public RelativeLayout rl_video_view2;
		public TextView tv_video_view2;
		public TextView tv_video_time2;
		public TextView tv_video_name2;
		public SohuImageView iv_thumb2;

		/**
		 * Item index (2 * row + 1) of the bound right video, which ListImageResponse2 matches.
		 */
		int position2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LogUtils.d(TAG, "getView \u3002\u3002");
		if (convertView == null) {
			holder = new ViewHolder();

			LayoutInflater inflate = LayoutInflater.from(mContext);
			convertView = inflate.inflate(R.layout.listitem_video_detail_recommend, parent, false);
			
			holder.ll_parent = ((LinearLayout)convertView.findViewById(R.id.ll_parent));

			holder.channel_item_first = (LinearLayout)convertView.findViewById(R.id.channel_item_first);
			holder.tv_video_time1 = (TextView)holder.channel_item_first.findViewById(R.id.tv_video_time);
			holder.rl_video_view1 = (RelativeLayout)holder.channel_item_first.findViewById(R.id.rl_video_view);
			holder.tv_video_view1 = (TextView)holder.channel_item_first.findViewById(R.id.tv_video_view);
			holder.tv_video_name1 = (TextView)holder.channel_item_first.findViewById(R.id.tv_video_name);
			holder.iv_thumb1 = (SohuImageView)holder.channel_item_first.findViewById(R.id.iv_thumb);

			holder.channel_item_second = (LinearLayout)convertView.findViewById(R.id.channel_item_second );
			holder.tv_video_time2 = (TextView)holder.channel_item_second.findViewById(R.id.tv_video_time);
			holder.rl_video_view2 = (RelativeLayout)holder.channel_item_second.findViewById(R.id.rl_video_view);
			holder.tv_video_view2 = (TextView)holder.channel_item_second.findViewById(R.id.tv_video_view);
			holder.tv_video_name2 = (TextView)holder.channel_item_second.findViewById(R.id.tv_video_name);
			holder.iv_thumb2 = (SohuImageView)holder.channel_item_second.findViewById(R.id.iv_thumb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// The left cell shows item 2 * position; a null model from an empty list returns the view
		// unchanged.
		final VideoSingleIntro modelColumn1 = getItem(position * 2);
		if (getCount( ) <= position|| modelColumn1 == null) {
			return convertView;
		}
		
		ViewGroup.LayoutParams params = holder.ll_parent.getLayoutParams();
		if (params != null) {
			params.width = mLandItemWidth;
		}
		//左侧
		if(StringUtils.isNotBlank(modelColumn1.getName())){
			ViewUtils.setVisibility(holder.tv_video_name1, View.VISIBLE);
			holder.tv_video_name1.setText(modelColumn1.getName());
			holder.tv_video_name1.setSelected(modelColumn1.isSelected());
		}else{
			ViewUtils.setVisibility(holder.tv_video_name1, View.INVISIBLE);
		}
		//如果只有一个，则第二个项隐藏
		if(position == (videoList.size()>>1)){
			ViewUtils.setVisibility(holder.channel_item_second, View.INVISIBLE);
			
			holder.position1 = position;	
			String thumbUrl = modelColumn1.getImgUrl(); 
			// A bitmap returned at once is shown now; otherwise the placeholder stays until
			// ListImageResponse1 delivers the image for this row.
			Bitmap bitmap = this.mRequestManager.startImageRequestAsync(thumbUrl, mVideoViewWidth, mVideoViewHeight,
					new ListImageResponse1(holder.position1));
			if (null != bitmap) {
				holder.iv_thumb1.setDisplayImage(bitmap);
				holder.iv_thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				holder.iv_thumb1.setDisplayImage(DefaultImageTools.getRecommendTopicVideoBitmap(mContext));
				holder.iv_thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			// Listeners are replaced on every bind because each captures the final position of the
			// row now shown.
			holder.iv_thumb1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//防止多次点击
					if (CommonUtils.isFastFrequentlyClick()) {
						LogUtils.e(TAG, "onClick event is frequently click...");
						return;
					}
					if(mVideoNewDetailController != null){
						mVideoNewDetailController.switchToSelectedVideo(position * 2);
					}
				}
			});
		}else{
			//左侧
			ViewUtils.setVisibility(holder.channel_item_second, View.VISIBLE);
			
			holder.position1 = position;	
			String thumbUrl = modelColumn1.getImgUrl(); 
			Bitmap bitmap = this.mRequestManager.startImageRequestAsync(thumbUrl, mVideoViewWidth, mVideoViewHeight,
					new ListImageResponse1(holder.position1));
			if (null != bitmap) {
				holder.iv_thumb1.setDisplayImage(bitmap);
				holder.iv_thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				holder.iv_thumb1.setDisplayImage(DefaultImageTools.getRecommendTopicVideoBitmap(mContext));
				holder.iv_thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			
			//存在右侧视频时显示右侧
	        if (position*2+1 < videoList.size()) {
			final VideoSingleIntro modelColumn2 = getItem(position*2+1);
			if(StringUtils.isNotBlank(modelColumn2.getName())){
				ViewUtils.setVisibility(holder.tv_video_name2, View.VISIBLE);
				holder.tv_video_name2.setText(modelColumn2.getName());
				holder.tv_video_name2.setSelected(modelColumn2.isSelected());
			}else{
				ViewUtils.setVisibility(holder.tv_video_name2, View.INVISIBLE);
			} 			
				//右侧
				holder.position2 = (position*2+1);
				String thumbUrl2 = modelColumn2.getImgUrl(); 
				// The right cell uses the item index, not the row, as the key its listener matches
				// on.
				Bitmap bitmap2 = this.mRequestManager.startImageRequestAsync(thumbUrl2, mVideoViewWidth, mVideoViewHeight,
						new ListImageResponse2(holder.position2));
				if (null != bitmap2) {
					holder.iv_thumb2.setDisplayImage(bitmap2);
					holder.iv_thumb2.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					holder.iv_thumb2.setDisplayImage(DefaultImageTools.getRecommendTopicVideoBitmap(mContext));
					holder.iv_thumb2.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				holder.iv_thumb1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//防止多次点击
						if (CommonUtils.isFastFrequentlyClick()) {
							LogUtils.e(TAG, "onClick event is frequently click...");
							return;
						}
						mVideoNewDetailController.switchToSelectedVideo(position*2);
					}
				});
				holder.iv_thumb2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//防止多次点击
						if (CommonUtils.isFastFrequentlyClick()) {
							LogUtils.e(TAG, "onClick event is frequently click...");
							return;
						}
						if(mVideoNewDetailController != null){
							mVideoNewDetailController.switchToSelectedVideo(position*2+1);
						}
					}
				});
			} 	
		}
		return convertView;
	}

	/**
	 * 刷新单个view的选中样式
	 * 
	 * @param lastPosition
	 * @param pos
	 */
	public void refreshTextViewOfAdapter(int lastPosition,int pos) {
		/**
		 * 刷新上次选中的view
		 */
		int pre = caculatePostion(lastPosition);
		int position = caculatePostion(pos);
		int firstVisiblePosition = mListView.getFirstVisiblePosition();

		int headerCount = mListView.getHeaderViewsCount();
 
		// Item indexes become row numbers, then child indexes: header rows are added and the first
		// visible position is subtracted. A row outside the attached children gives a null view,
		// and a previous row that isn't shown is skipped.
		if (pre+headerCount >= firstVisiblePosition) {
			// With one header, first visible position 0 and item 5, row 2 maps to child 2 - 0 + 1
			// = 3.
			View view = mListView.getChildAt(pre - firstVisiblePosition+headerCount);
			ViewHolder holder = view == null ? null : (ViewHolder)view.getTag();

			if (holder != null && lastPosition >= 0 && lastPosition < videoList.size()) {
				if (mVideoNewDetailController != null && ListUtils.isNotEmpty(mVideoNewDetailController.videoSeries)
						&& mVideoNewDetailController.videoSeries.get(lastPosition) != null) {
					// The selected flag is read from the controller's list, so the controller must
					// update it before calling this.
					boolean selected = mVideoNewDetailController.videoSeries.get(lastPosition).isSelected();

					// Even items sit in the left cell and odd ones in the right.
					if(lastPosition % 2 == 0){
						 
						// The title is looked up again from the row view and stored back into the
						// holder before its selected state is set.
						holder.tv_video_name1 = (TextView)view.findViewById(R.id.channel_item_first).findViewById(R.id.tv_video_name);
						holder.tv_video_name1.setSelected(selected);
					}else{
						holder.tv_video_name2 = (TextView)view.findViewById(R.id.channel_item_second).findViewById(R.id.tv_video_name);
						holder.tv_video_name2.setSelected(selected);
					}
				}
			}
		}

		/**
		 * 目前选中的View变高亮
		 */
		if (position+headerCount >= firstVisiblePosition) {
			View view = mListView.getChildAt(position - firstVisiblePosition+headerCount);
			// Unlike the previous row, a missing current view ends the method.
			if (view == null) {
				return;
			}
			ViewHolder holder = (ViewHolder)view.getTag();
			if (holder == null) {
				return;
			}

			if (pos >= 0 && pos < videoList.size()) {
				if (mVideoNewDetailController != null && ListUtils.isNotEmpty(mVideoNewDetailController.videoSeries)
						&& mVideoNewDetailController.videoSeries.get(pos) != null) {
					boolean selected = mVideoNewDetailController.videoSeries.get(pos).isSelected();
					 
					if(pos % 2 == 0){
						holder.tv_video_name1 = (TextView)view.findViewById(R.id.channel_item_first).findViewById(R.id.tv_video_name);
						holder.tv_video_name1.setSelected(selected);
					}else{
						holder.tv_video_name2 = (TextView)view.findViewById(R.id.channel_item_second).findViewById(R.id.tv_video_name);
						holder.tv_video_name2.setSelected(selected);
					}
					 
				}
			}
 
		}
	}

	/**
	 * 计算点击在第几行的序号，从0开始
	 * @param selPosition
	 * @return
	 */
	private int caculatePostion(int selPosition){
		// Both branches shift right by one, so a non-negative item index maps to index / 2; 4 and
		// 5 both give row 2.
		return (selPosition % 2 == 0) ? (selPosition >> 1) : (selPosition >> 1);
	}
	
	@Override
	public VideoSingleIntro getItem(int position) {
		// Returns null for an empty or null list; otherwise the index must lie within the list, or
		// ArrayList throws.
		return ListUtils.isEmpty(videoList) ? null : videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	/**
	 * Delivers an asynchronously loaded left thumbnail to whichever attached row still has the
	 * requested row index in position1.
	 */
	private class ListImageResponse1 implements IImageResponseListener {
		private final int mPosition;

		public ListImageResponse1(int position) {
			this.mPosition = position;
		}

		@Override
		public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
			int itemCount = TestVideoDetailSeriesAdapter.this.mListView.getChildCount();
			for (int idx = 0; idx < itemCount; idx++) {
				// Children without a ViewHolder tag, such as headers, are skipped.
				if (TestVideoDetailSeriesAdapter.this.mListView.getChildAt(idx).getTag() instanceof ViewHolder) {
					ViewHolder holder = (ViewHolder)TestVideoDetailSeriesAdapter.this.mListView.getChildAt(idx).getTag();
					if (holder != null && holder.position1 == this.mPosition) {
						holder.iv_thumb1.setDisplayImageInAnimation(notNullBitmap);
						holder.iv_thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
						// Only the first matching row is updated.
						break;
					}
				}
			}
		}

		/**
		 * Nothing is done on failure, so the placeholder set in getView remains.
		 */
		@Override
		public void onFailure() {
		}
	}

	/**
	 * Works like ListImageResponse1 for the right thumbnail, matching on the item index held in
	 * position2.
	 */
	private class ListImageResponse2 implements IImageResponseListener {
		private final int mPosition;

		public ListImageResponse2(int position) {
			this.mPosition = position;
		}

		@Override
		public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
			int itemCount = TestVideoDetailSeriesAdapter.this.mListView.getChildCount();
			for (int idx = 0; idx < itemCount; idx++) {
				if (TestVideoDetailSeriesAdapter.this.mListView.getChildAt(idx).getTag() instanceof ViewHolder) {
					ViewHolder holder = (ViewHolder)TestVideoDetailSeriesAdapter.this.mListView.getChildAt(idx).getTag();
					if (holder != null && holder.position2 == this.mPosition) {
						holder.iv_thumb2.setDisplayImageInAnimation(notNullBitmap);
						holder.iv_thumb2.setScaleType(ImageView.ScaleType.FIT_XY);
						break;
					}
				}
			}
		}

		@Override
		public void onFailure() {
		}
	}

}
