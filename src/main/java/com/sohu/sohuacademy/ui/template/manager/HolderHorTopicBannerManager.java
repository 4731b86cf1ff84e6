/*
 * Shows a single horizontal header image for a topic detail list. initData takes the first content
 * item, asks ImageSelectTools for its image URL, and hides both image areas when that URL is
 * blank. Otherwise it requests the bitmap through the shared image worker. A bitmap returned at
 * once is shown directly. If none comes back, a default bitmap is shown, and ListImageResponse
 * later finds the row whose holder still has the same position and swaps the real image in. The
 * holder's position field is the only link between an async result and its row.
 */
package com.sohu.sohuacademy.ui.template.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.util.DefaultImageTools;
import com.sohu.sohuacademy.util.ImageSelectTools;

import java.util.ArrayList;

/**
 * 焦点图横版
 */
public class HolderHorTopicBannerManager extends BaseTopicHolderManager {

	protected static final String TAG_BLANK = "";
	protected ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();

	@Override
	public View initView(Context mContext, View convertView,
			BaseViewHolder mBaseViewHolder) {
		ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.listitem_land_topicdetail_banner, null);
		mViewHolder.thumb_layout = view.findViewById(R.id.thumb_layout);
		mViewHolder.imdbContainer = (RelativeLayout) view.findViewById(R.id.imdbContainer);
		mViewHolder.focusImg = (SohuImageView) view.findViewById(R.id.thumb);
		view.setTag(mViewHolder);
		return view;
	}

	@Override
	public void initData(Context mContext, BaseViewHolder mBaseViewHolder,
			RecommendModel mChannelCellInfo, int position, int width,
			int height, View listView) {

		ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
		// As in the focus banner, listView must be the ListView. It is kept for the async image
		// callback.
		ListView mListView = (ListView) listView;
		bindMatchViewData(mContext, mListView, mViewHolder, mChannelCellInfo,
				position, width, height);
	}

	@Override
	public BaseViewHolder getHolder() {
		return new ViewHolder(this);
	}

	private void bindMatchViewData(Context mContext, ListView listView,
			ViewHolder viewHolder, RecommendModel mChannelCellInfo,
			int position, int width, int height) {
		if (mChannelCellInfo != null
				&& !ListUtils.isEmpty(mChannelCellInfo.getContents())) {
			ArrayList<NewContentModel> videoList = mChannelCellInfo
					.getContents();
			setDataToHolder(mContext, listView, viewHolder, mChannelCellInfo,
					videoList, position, width, height);
		}
	}

	public void setDataToHolder(Context mContext, final ListView listView,
			ViewHolder viewHolder, RecommendModel channelCellInfo,
			ArrayList<NewContentModel> videolist, int position, int width,
			int height) {
		// Stored before the request so the callback can find this row. A recycled view gets a new
		// position, so a late response for its old row does not match it.
		viewHolder.position = position;
		// Only the first item is used. bindMatchViewData has already checked that the list is not
		// empty, so get(0) cannot fail here.
		String imgUrl = ImageSelectTools
				.getTopicDetailIteHorImagePath(videolist.get(0));
		if (StringUtils.isNotBlank(imgUrl)) {
			ViewUtils.setVisibility(viewHolder.imdbContainer, View.VISIBLE);
			ViewUtils.setVisibility(viewHolder.thumb_layout, View.VISIBLE);
			// Calls getImageWorker without a null check, so setImageWorker must have run first. A
			// non-null return is treated as a bitmap that is ready now, and null is treated as
			// still loading.
			Bitmap bm = getImageWorker().startImageRequestAsync(imgUrl,
					width, height,
					new ListImageResponse(listView, viewHolder.position));
			if (bm != null) {
				viewHolder.focusImg.setScaleType(ImageView.ScaleType.FIT_XY);
				viewHolder.focusImg.setDisplayImage(bm);
			} else {
				// Placeholder that stays until the listener delivers the real image.
				viewHolder.focusImg.setScaleType(ImageView.ScaleType.FIT_XY);
				viewHolder.focusImg
						.setDisplayImage(DefaultImageTools
								.getTopicDetailItemHorDefaultBitmap(mContext));
			}
			setOnClickEvent(mContext, viewHolder, videolist, channelCellInfo);
		} else {
			// When there is no URL, both image areas collapse and no click wiring happens.
			ViewUtils.setVisibility(viewHolder.imdbContainer, View.GONE);
			ViewUtils.setVisibility(viewHolder.thumb_layout, View.GONE);
		}
	}

	private void setOnClickEvent(final Context mContext,
			final ViewHolder viewHolder,
			final ArrayList<NewContentModel> videolist,
			final RecommendModel channelCellInfo) {

	}

	class ViewHolder extends BaseViewHolder {
		protected View thumb_layout;
		protected RelativeLayout imdbContainer;
		protected SohuImageView focusImg;
		protected int position;

		public ViewHolder(BaseTopicHolderManager mChannelHolderManager) {
			super(mChannelHolderManager);
		}
	}

	/**
	 * Keeps the list and the position rather than a holder, because the holder may already be
	 * reused for another row when the image arrives.
	 */
	protected class ListImageResponse implements IImageResponseListener {
		private int mPosition;
		private ListView mListView;

		public ListImageResponse(ListView listview, int pos) {
			mPosition = pos;
			mListView = listview;
		}

		@Override
		public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
			// Scans only the children currently attached to the ListView. If the row has scrolled
			// off, no match is found and the bitmap is not drawn; the next bind of that row
			// requests it again.
			int itemCount = mListView.getChildCount();
			for (int i = 0; i < itemCount; i++) {
				Object tag = mListView.getChildAt(i).getTag();
				if (tag != null && tag instanceof ViewHolder) {
					ViewHolder viewHolder = (ViewHolder) tag;
					// The first holder with a matching position is updated and the method returns,
					// so at most one view changes.
					if (viewHolder.position == mPosition) {
						viewHolder.focusImg.setScaleType(ImageView.ScaleType.FIT_XY);
						viewHolder.focusImg
								.setDisplayImageInAnimation(notNullBitmap);
						return;
					}
				}
			}
		}

		@Override
		public void onFailure() {
		}
	}

}
