/*
 * Feeds a GalleryView with focus images from a RecommendModel. It makes the carousel look endless
 * by reporting Integer.MAX_VALUE items and mapping each position onto the content list with
 * modulo. Callers start near the middle through getFirstPositon and map back with getRealPosition.
 * getView asks the shared RequestManagerEx for each image, showing a ready bitmap or a default
 * one. ListImageResponse later finds the visible child whose holder still carries the same
 * position and swaps in the downloaded image.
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

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.ui.view.GalleryView;
import com.sohu.sohuacademy.util.DefaultImageTools;
import com.sohu.sohuacademy.util.ImageSelectTools;

/**
 * 轮播图适配器
 */
public class FocusGalleryAdapter extends BaseAdapter {

	private static final String TAG = "FocusGalleryAdapter";
	private int mImageWidth;
	private int mImageHeight;

	/**
	 * This constructor sizes images at half the shorter screen side; the two-argument one uses 80%
	 * and has no model until addDataList is called.
	 */
	public FocusGalleryAdapter(Context context, RecommendModel focusListModel,GalleryView galleryView) {
		this.mContext = context;
		this.mFocusListModel = focusListModel;
		this.mGalleryView = galleryView;
		mRequestManager = new RequestManagerEx();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
		int width = disMetrics.widthPixels;
		if(disMetrics.widthPixels > disMetrics.heightPixels) {
			width = disMetrics.heightPixels;
		}
		// Half the shorter side at 16:9; for example, 1080 gives 540 wide and 540 * 9 >> 4 = 303
		// tall.
		mImageWidth = (width >> 1);
		mImageHeight = mImageWidth * 9 >> 4;
	}

	private Context mContext;

	private LayoutInflater mInflater;

	private GalleryView mGalleryView;

	// 首页列表Model
	private RecommendModel mFocusListModel;
	private RequestManagerEx mRequestManager;// 图片管理

	public FocusGalleryAdapter(Context context, GalleryView galleryView) {
		this.mContext = context;
		this.mGalleryView = galleryView;
		mRequestManager = new RequestManagerEx();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
		LogUtils.d(TAG, "screenwidth  ================  " + disMetrics.widthPixels
				+ "   screenheight  ============= " + disMetrics.heightPixels);
		
		int width = disMetrics.widthPixels;
		if(disMetrics.widthPixels > disMetrics.heightPixels) {
			width = disMetrics.heightPixels;
		}
		// 80% of the shorter side; for example, 1080 gives 864 wide and 864 * 9 >> 4 = 486 tall.
		mImageWidth = (int) (width*0.8);
		mImageHeight = mImageWidth * 9 >> 4;
		LogUtils.d(TAG, "width  ================  " + mImageWidth
				+ "   mImageHeight  ============= " + mImageHeight);
	}

	/**
	 * Only swaps the model and does not itself call notifyDataSetChanged.
	 */
	public void addDataList(RecommendModel mFocusModel) {
		this.mFocusListModel = mFocusModel;
	}

	@Override
	public int getCount() {
		// Any non-empty content list reports Integer.MAX_VALUE items, so the gallery can scroll
		// without end.
		return mFocusListModel != null && !ListUtils.isEmpty(mFocusListModel.getContents()) ? Integer.MAX_VALUE
				: 0;
	}

	@Override
	public Object getItem(int position) {

		// The position wraps with modulo; for example, with 5 items, position 12 shows item 2.
		return mFocusListModel != null && !ListUtils.isEmpty(mFocusListModel.getContents()) ? mFocusListModel
				.getContents().get(position % mFocusListModel.getContents().size()) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getRealCount() {
		return mFocusListModel != null && !ListUtils.isEmpty(mFocusListModel.getContents()) ? mFocusListModel
				.getContents().size() : 0;
	}

	public int getRealPosition(int position) {
		return getRealCount() == 0 ? 0 : position % getRealCount();
	}

	/**
	 * Starts at the middle, rounded down to a multiple of the real count so the first shown item
	 * is index 0. With 5 items, middle is 1073741823, middle % 5 = 3, and the result is
	 * 1073741820.
	 */
	public int getFirstPositon() {
		final int middle = Integer.MAX_VALUE / 2;
		return getRealCount() != 0 ? middle - (middle % getRealCount()) : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final NewContentModel videoInfo = (NewContentModel) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_gallery_focus, null);
			holder = new ViewHolder();
			
			holder.focusImg = (SohuImageView)convertView.findViewById(R.id.focus_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getCount is either 0 or Integer.MAX_VALUE, so this binds whenever the model has content.
		if (getCount() > position) {
			holder.position = position;
			holder.videoInfo = videoInfo;
			LogUtils.e(TAG,"position gallery pics--------------->:" + position);
			LogUtils.e(TAG, "start request gallery pics");
			String imgUrl = ImageSelectTools.getFocusItemImagePath(holder.videoInfo);
			// A non-null return is a bitmap available at once. Otherwise the default image shows
			// until ListImageResponse replaces it.
			Bitmap bm = mRequestManager.startImageRequestAsync(imgUrl, mImageWidth,
					mImageHeight, new ListImageResponse(holder.position));
			LogUtils.e(TAG, "after request gallery pics");
			if (bm != null) {
				LogUtils.e(TAG, "after request gallery pics not null");
				holder.focusImg.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.focusImg.setDisplayImage(bm);
			}else{
				LogUtils.e(TAG, "after request gallery pics is null");
				holder.focusImg.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.focusImg.setDisplayImage(DefaultImageTools.getRcommandFocusDefaultBitmap(mContext));
			}
		}

		return convertView;
	}

	/**
	 * position lets an asynchronous result find the view still showing its request; a recycled
	 * view gets a new position and is skipped.
	 */
	static class ViewHolder {
		int position;
		
		NewContentModel videoInfo;

		SohuImageView focusImg;
	}

	/**
	 * Remembers the adapter position rather than the view, because the view may be recycled before
	 * the image arrives.
	 */
	private class ListImageResponse implements IImageResponseListener {
		private int mPosition;

		public ListImageResponse(int position) {
			mPosition = position;
		}

		@Override
		public void onFailure() {
			LogUtils.e(TAG, "in request failure gallery pics");
		}

		@Override
		public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
			// Only attached children are scanned, and the search stops at the first match. If the
			// position has scrolled off, the image is not applied here.
			int itemCount = mGalleryView.getChildCount();
			LogUtils.e(TAG, "in request out for gallery pics");
			LogUtils.e(TAG, "in request out for position gallery pics---------------->" + mPosition);
			for (int i = 0; i < itemCount; i++) {
				View view = mGalleryView.getChildAt(i);
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				LogUtils.e(TAG, "in request in for gallery pics");
				if (viewHolder != null && viewHolder.position == mPosition) {
					viewHolder.focusImg.setScaleType(ImageView.ScaleType.FIT_XY);
					viewHolder.focusImg.setDisplayImageInAnimation(notNullBitmap);
					LogUtils.e(TAG, "in request success === gallery pics");
					break;
				}
			}
		}
	}
}
