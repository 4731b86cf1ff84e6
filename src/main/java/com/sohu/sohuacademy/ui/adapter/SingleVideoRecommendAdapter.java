/*
 * Shows recommended videos two per row. The underlying ArrayAdapter holds the flat item list,
 * getCount reports half of it rounded up, and getView binds items 2*row and 2*row+1 into the left
 * and right halves of one row layout, hiding the right half on the odd last row. Thumbnails come
 * from RequestManagerEx: a bitmap returned at once is shown directly; otherwise a placeholder is
 * shown, and a response listener later scans the visible children of the list given to the
 * constructor for the holder bound to its position. Tapping a thumbnail opens that video's detail
 * screen unless taps come too fast.
 */
package com.sohu.sohuacademy.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.model.VideoDetailRecommendModel;
import com.sohu.sohuacademy.ui.activity.VideoNewDetailActivity;
import com.sohu.sohuacademy.ui.view.PullRefreshView;
import com.sohu.sohuacademy.util.CommonUtils;
import com.sohu.sohuacademy.util.DefaultImageTools;

import java.util.Collection;

public class SingleVideoRecommendAdapter extends ArrayAdapter<VideoDetailRecommendModel> {

    private static final String TAG = SingleVideoRecommendAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Width forced onto each row's outer layout: five elevenths of the screen width, e.g. 1080 * 5
     * / 11 = 490px with integer division.
     */
    private int mLandItemWidth;

    private RequestManagerEx mRequestManager;
    /**
     * Target size passed with each thumbnail request, computed once in the constructor.
     */
    private int mVideoViewWidth, mVideoViewHeight;

    /**
     * List whose visible children the image listeners search; a late bitmap reaches a row only if
     * this list contains that row's view.
     */
    private PullRefreshView mListView;

    public SingleVideoRecommendAdapter(Context context, final PullRefreshView listView) {
        super(context, 0);

        mContext = context;
        mListView = listView;
        mRequestManager = new RequestManagerEx();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // 拿到屏幕宽度
        int width = dm.widthPixels;
        // 横屏取高
        if (dm.widthPixels > dm.heightPixels) {
            // In landscape the height is the shorter side, so thumbnail size follows the portrait
            // width.
            width = dm.heightPixels;
        }

        // Half of the width left after three 6dp gaps. For example, 1080px with 6dp as 18px gives
        // (1080 - 54) >> 1 = 513px.
        mVideoViewWidth = (width - DisplayUtils.dipToPx(context, 6) * 3) >> 1;
        // A 16:9 height by integer shift: 513 * 9 = 4617, and 4617 >> 4 = 288px.
        mVideoViewHeight = (mVideoViewWidth * 9) >> 4;
        mLandItemWidth = DisplayUtils.getScreenWidth(mContext) * 5 / 11;
    }

    @Override
    public int getCount() {
        // Counts rows, not items: half the item count rounded up, so 5 items give 3 rows, 4 give 2
        // and 0 give 0.
        return (super.getCount() % 2 == 1) ? ((super.getCount() >> 1) + 1) : (super.getCount() >> 1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.listitem_video_detail_recommend, parent, false);

            holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            holder.channel_item_first = (LinearLayout) convertView.findViewById(R.id.channel_item_first);
            // Both halves inflate the same child ids, so each lookup is scoped to its half's
            // container.
            holder.tv_video_time1 = (TextView) holder.channel_item_first.findViewById(R.id.tv_video_time);
            holder.rl_video_view1 = (RelativeLayout) holder.channel_item_first.findViewById(R.id.rl_video_view);
            holder.tv_video_view1 = (TextView) holder.channel_item_first.findViewById(R.id.tv_video_view);
            holder.tv_video_name1 = (TextView) holder.channel_item_first.findViewById(R.id.tv_video_name);
            holder.iv_thumb1 = (SohuImageView) holder.channel_item_first.findViewById(R.id.iv_thumb);

            holder.channel_item_second = (LinearLayout) convertView.findViewById(R.id.channel_item_second);
            holder.tv_video_time2 = (TextView) holder.channel_item_second.findViewById(R.id.tv_video_time);
            holder.rl_video_view2 = (RelativeLayout) holder.channel_item_second.findViewById(R.id.rl_video_view);
            holder.tv_video_view2 = (TextView) holder.channel_item_second.findViewById(R.id.tv_video_view);
            holder.tv_video_name2 = (TextView) holder.channel_item_second.findViewById(R.id.tv_video_name);
            holder.iv_thumb2 = (SohuImageView) holder.channel_item_second.findViewById(R.id.iv_thumb);
            convertView.setTag(holder);

        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Left item of this row. It is fetched before the check below, so the row index must map
        // to an existing item, which getCount ensures.
        final VideoDetailRecommendModel modelColumn1 = getItem(position * 2);
        if ((getCount() > position) && (modelColumn1 != null)) {

            ViewGroup.LayoutParams imageParam = holder.ll_parent.getLayoutParams();
            if (null != imageParam) {
                // Changes the existing layout params object in place without calling
                // setLayoutParams.
                imageParam.width = mLandItemWidth;
            }
            // Each text field is hidden with INVISIBLE rather than GONE when blank, so it keeps
            // its space in the card.
            if (StringUtils.isNotBlank(modelColumn1.getShowTime())) {
                ViewUtils.setVisibility(holder.tv_video_time1, View.VISIBLE);
                holder.tv_video_time1.setText(modelColumn1.getShowTime());
            }
            else {
                ViewUtils.setVisibility(holder.tv_video_time1, View.INVISIBLE);
            }

            if (StringUtils.isNotBlank(modelColumn1.getVideoView())) {
                ViewUtils.setVisibility(holder.rl_video_view1, View.VISIBLE);
                holder.tv_video_view1.setText(modelColumn1.getVideoView());
            }
            else {
                ViewUtils.setVisibility(holder.rl_video_view1, View.INVISIBLE);
            }

            if (StringUtils.isNotBlank(modelColumn1.getTitle())) {
                ViewUtils.setVisibility(holder.tv_video_name1, View.VISIBLE);
                holder.tv_video_name1.setText(modelColumn1.getTitle());
            }
            else {
                ViewUtils.setVisibility(holder.tv_video_name1, View.INVISIBLE);
            }

            // 总数为奇数时，尾行只显示一个元素
            if (position == (super.getCount() >> 1)) {

                // The position equals itemCount >> 1 only for the last row of an odd count, e.g.
                // row 2 of 5 items, so the right half is hidden there but keeps its space. With an
                // even count, no row reaches this index.
                ViewUtils.setVisibility(holder.channel_item_second, View.INVISIBLE);

                // Stores the row index for ListImageResponse1 to match when the bitmap arrives.
                holder.position1 = position;
                String imgUrl = modelColumn1.getImgUrl();
                // A non-null return is shown at once, stretched to fill. Null leads to the
                // centered placeholder, which the listener replaces if the request later succeeds.
                Bitmap bm1 = mRequestManager.startImageRequestAsync(imgUrl, mVideoViewWidth, mVideoViewHeight,
                        new ListImageResponse1(holder.position1));
                if (bm1 != null) {
                    holder.iv_thumb1.setDisplayImageInAnimation(bm1);
                    holder.iv_thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                else {
                    holder.iv_thumb1.setDisplayImageInAnimation(DefaultImageTools
                            .getRecommendTopicVideoBitmap(mContext));
                    holder.iv_thumb1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

                // 点击
                holder.iv_thumb1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated taps that CommonUtils.isFastFrequentlyClick reports as too fast
                        // are logged and ignored.
                        if (CommonUtils.isFastFrequentlyClick()) {
                            LogUtils.e(TAG, "onClick event is frequently click...");
                            return;
                        }
                        // The model captured for this bind decides which video opens, identified
                        // by its node id and content id.
                        VideoNewDetailActivity.startVideoDetailActivity(mContext, modelColumn1.getNodeId(),
                                modelColumn1.getContentId());

                    }
                });
            }
            else {// 不是尾元素，按照系统的布局向里填装即可

                // Re-shows the right half, since a recycled view may come from the odd last row
                // where it was hidden.
                ViewUtils.setVisibility(holder.channel_item_second, View.VISIBLE);

                holder.position1 = position;
                String imgUrl = modelColumn1.getImgUrl();
                Bitmap bm1 = mRequestManager.startImageRequestAsync(imgUrl, mVideoViewWidth, mVideoViewHeight,
                        new ListImageResponse1(holder.position1));
                if (bm1 != null) {
                    holder.iv_thumb1.setDisplayImageInAnimation(bm1);
                    holder.iv_thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                else {
                    holder.iv_thumb1.setDisplayImageInAnimation(DefaultImageTools
                            .getRecommendTopicVideoBitmap(mContext));
                    holder.iv_thumb1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

                // 填写第二个元素
                if (((position * 2) + 1) < super.getCount()) {
                    // Holds for every non-tail row: with 5 items or with 4 items, rows 0 and 1
                    // read items 1 and 3.
                    final VideoDetailRecommendModel modelColumn2 = getItem(position * 2 + 1);

                    if (StringUtils.isNotBlank(modelColumn2.getShowTime())) {
                        ViewUtils.setVisibility(holder.tv_video_time2, View.VISIBLE);
                        holder.tv_video_time2.setText(modelColumn2.getShowTime());
                    }
                    else {
                        ViewUtils.setVisibility(holder.tv_video_time2, View.INVISIBLE);
                    }

                    if (StringUtils.isNotBlank(modelColumn2.getVideoView())) {
                        ViewUtils.setVisibility(holder.rl_video_view2, View.VISIBLE);
                        holder.tv_video_view2.setText(modelColumn2.getVideoView());
                    }
                    else {
                        ViewUtils.setVisibility(holder.rl_video_view2, View.INVISIBLE);
                    }

                    if (StringUtils.isNotBlank(modelColumn2.getTitle())) {
                        ViewUtils.setVisibility(holder.tv_video_name2, View.VISIBLE);
                        holder.tv_video_name2.setText(modelColumn2.getTitle());
                    }
                    else {
                        ViewUtils.setVisibility(holder.tv_video_name2, View.INVISIBLE);
                    }

                    // Unlike position1, this stores the flat item index, e.g. row 2 stores 5.
                    // ListImageResponse2 compares against the same value, so both must change
                    // together.
                    holder.position2 = position * 2 + 1;
                    String imgUrl2 = modelColumn2.getImgUrl();
                    Bitmap bm2 = mRequestManager.startImageRequestAsync(imgUrl2, mVideoViewWidth, mVideoViewHeight,
                            new ListImageResponse2(holder.position2));
                    if (bm2 != null) {
                        holder.iv_thumb2.setDisplayImageInAnimation(bm2);
                        holder.iv_thumb2.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    else {
                        holder.iv_thumb2.setDisplayImageInAnimation(DefaultImageTools
                                .getRecommendTopicVideoBitmap(mContext));
                        holder.iv_thumb2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }

                    // 点击
                    holder.iv_thumb1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isFastFrequentlyClick()) {
                                LogUtils.e(TAG, "onClick event is frequently click...");
                                return;
                            }
                            VideoNewDetailActivity.startVideoDetailActivity(mContext, modelColumn1.getNodeId(),
                                    modelColumn1.getContentId());

                        }
                    });

                    // 点击
                    holder.iv_thumb2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isFastFrequentlyClick()) {
                                LogUtils.e(TAG, "onClick event is frequently click...");
                                return;
                            }
                            VideoNewDetailActivity.startVideoDetailActivity(mContext, modelColumn2.getNodeId(),
                                    modelColumn2.getContentId());

                        }
                    });
                }
            }
        }

        return convertView;
    }

    /**
     * Delivers a late left-hand thumbnail. It keeps only the row index, not a view reference, so a
     * recycled view now showing another row is not overwritten.
     */
    private class ListImageResponse1 implements IImageResponseListener {

        private final int mPosition;

        public ListImageResponse1(int position) {
            mPosition = position;
        }

        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            // Scans only children currently attached to the list, so a row scrolled off screen is
            // skipped and keeps its placeholder until the next bind requests the image again.
            int nCount = mListView.getChildCount();
            for (int index = 0; index < nCount; index++) {
                Object tag = mListView.getChildAt(index).getTag();
                // Children that are not rows of this adapter carry other tags or none, and are
                // passed over.
                if (tag != null && tag instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) mListView.getChildAt(index).getTag();
                    if (holder != null && holder.position1 == mPosition) {
                        holder.iv_thumb1.setDisplayImageInAnimation(notNullBitmap);
                        holder.iv_thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Stops at the first matching row.
                        return;
                    }
                }
            }
        }

        /**
         * A failed request leaves the placeholder in place.
         */
        @Override
        public void onFailure() {
        }

    }

    /**
     * Same lookup as ListImageResponse1, but for the right-hand thumbnail, matched on position2.
     */
    private class ListImageResponse2 implements IImageResponseListener {

        private final int mPosition;

        public ListImageResponse2(int position) {
            mPosition = position;
        }

        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            int nCount = mListView.getChildCount();
            for (int index = 0; index < nCount; index++) {
                Object tag = mListView.getChildAt(index).getTag();
                if (tag != null && tag instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) mListView.getChildAt(index).getTag();
                    if (holder != null && holder.position2 == mPosition) {
                        holder.iv_thumb2.setDisplayImageInAnimation(notNullBitmap);
                        holder.iv_thumb2.setScaleType(ImageView.ScaleType.FIT_XY);
                        return;
                    }
                }
            }
        }

        @Override
        public void onFailure() {
        }
    }

    /**
     * Keeps bulk insertion working below API 11, where ArrayAdapter has no addAll, by adding items
     * one at a time.
     */
    @SuppressLint("NewApi")
    @Override
    public void addAll(Collection<? extends VideoDetailRecommendModel> collection) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.addAll(collection);
        }
        else {
            // On that older path a null collection is ignored; on the newer path it goes straight
            // to ArrayAdapter.
            if (collection != null) {
                for (VideoDetailRecommendModel c : collection) {
                    super.add(c);
                }
            }
        }
    }

    /**
     * Cached views for both halves of a row, plus the indices the image listeners match on.
     */
    class ViewHolder {
        public LinearLayout ll_parent, channel_item_first, channel_item_second;
        public TextView tv_video_time1, tv_video_view1, tv_video_name1;
        public RelativeLayout rl_video_view1;
        public SohuImageView iv_thumb1;

        public TextView tv_video_time2, tv_video_view2, tv_video_name2;
        public RelativeLayout rl_video_view2;
        public SohuImageView iv_thumb2;

        /**
         * position1 holds the row index and position2 the flat index of the right item.
         */
        int position1, position2;
    }

}
