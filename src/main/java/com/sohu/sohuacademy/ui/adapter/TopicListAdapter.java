/*
 * Shows topic items two per row in a pull-to-refresh list. The backing ArrayAdapter list holds the
 * items, while getCount reports rows and getView binds items 2p and 2p+1 into row p. Cover images
 * are requested through one RequestManagerEx at a fixed 16:9 size. A bitmap returned at once is
 * drawn immediately; otherwise a placeholder shows until a ListImageResponse callback scans the
 * list's visible rows and draws into the one whose holder still records the requested position.
 * Tapping a cover opens TopicDetailActivity for that item, and quick repeated taps are ignored.
 */
package com.sohu.sohuacademy.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.ui.activity.TopicDetailActivity;
import com.sohu.sohuacademy.ui.view.PullRefreshView;
import com.sohu.sohuacademy.util.CommonUtils;
import com.sohu.sohuacademy.util.DefaultImageTools;
import com.sohu.sohuacademy.util.ImageSelectTools;

import java.util.ArrayList;
import java.util.Collection;

public class TopicListAdapter extends ArrayAdapter<NewContentModel> {
    private static final String TAG = "VideoListAdapter";
    private Context mContext;
    /**
     * Scanned by the image callbacks to find the visible row for a finished request.
     */
    private PullRefreshView mListView;
    private final RequestManagerEx mRequestManager;
    private ArrayList<NewContentModel> dataList;
    private LayoutInflater inflater;
    /**
     * Full screen width, applied to each row's container in getView.
     */
    private int mLandItemWidth;
    private int mVideoViewWidth;
    private int mVideoViewHeight;

    public TopicListAdapter(Context context, PullRefreshView listview) {
        this(context, listview, new ArrayList<NewContentModel>());
    }

    /**
     * ArrayAdapter shows the list it is given, so dataList is the list that addAll, clear,
     * getCount and getItem work on.
     */
    private TopicListAdapter(Context context, PullRefreshView listview, ArrayList<NewContentModel> list) {
        super(context, 0, list);
        dataList = list;
        mContext = context;
        mListView = listview;
        mRequestManager = new RequestManagerEx();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLandItemWidth = DisplayUtils.getScreenWidth(mContext);
        // Two cells share the screen width minus three 6dp gaps. At 1080px wide with 6dp = 18px,
        // (1080 - 54) >> 1 = 513, and the height 513 * 9 >> 4 = 288 keeps a 16:9 shape.
        mVideoViewWidth = (DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dipToPx(context, 6.0f) * 3) >> 1;
        mVideoViewHeight = mVideoViewWidth * 9 >> 4;
    }

    public ArrayList<NewContentModel> getDataList() {
        return dataList;
    }

    /**
     * Below API 11 ArrayAdapter has no addAll, so items are added one by one and a null collection
     * is skipped; either path ends with a redraw request.
     */
    @SuppressLint("NewApi")
    @Override
    public void addAll(Collection<? extends NewContentModel> collection) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            super.addAll(collection);
        else {
            if (collection != null) {
                for (NewContentModel c : collection)
                    super.add(c);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends straight to the backing list, bypassing ArrayAdapter's add methods, so the explicit
     * notify is what makes the list redraw.
     */
    public void addListDataMore(ArrayList<NewContentModel> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearListData() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Counts rows, not items. Items are shown in pairs, so n items need ceil(n / 2) rows: 5
        // items give 2 + 1 = 3 rows, and 4 give 2.
        return super.getCount() % 2 == 1 ? (super.getCount() >> 1) + 1 : super.getCount() >> 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row indexes, matching the row count from getCount.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_topiclist_banner, parent, false);
            holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            holder.channel_item_first = (RelativeLayout) convertView.findViewById(R.id.channel_item_first);
            holder.iv_thumb1 = (SohuImageView) holder.channel_item_first.findViewById(R.id.thumb);
            holder.channel_item_second = (RelativeLayout) convertView.findViewById(R.id.channel_item_second);
            holder.iv_thumb2 = (SohuImageView) holder.channel_item_second.findViewById(R.id.thumb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row p starts at item 2p of the backing list; getItem indexes items, not rows.
        final NewContentModel modelColumn1 = getItem(position * 2);
        if (getCount() > position && null != modelColumn1) {
            // LinearLayout 的params
            ViewGroup.LayoutParams mItemLayoutParams = holder.ll_parent.getLayoutParams();
            if (mItemLayoutParams != null) {
                mItemLayoutParams.width = mLandItemWidth;
            }
            // 如果为最后一个item则隐藏第二个小快
            if (position == super.getCount() >> 1) {
                // super.getCount() >> 1 names a real row only when the item count is odd: with 5
                // items it is 2, the row holding item 4 alone. With an even count it equals the
                // row count, so every row takes the two-cell branch. INVISIBLE keeps the empty
                // cell's space, so the lone cover stays half width.
                ViewUtils.setVisibility(holder.channel_item_second, View.INVISIBLE);
                // position1 stores the row index, while position2 below stores an item index; each
                // callback compares against a value of its own kind.
                holder.position1 = position;
                String imgUrl1 = ImageSelectTools.getTopicItemImagePath(modelColumn1);
                // A non-null return is a bitmap available now. Otherwise the placeholder is shown,
                // and ListImageResponse1 may draw the real image later.
                Bitmap bm1 = mRequestManager.startImageRequestAsync(imgUrl1, mVideoViewWidth, mVideoViewHeight, new ListImageResponse1(
                        holder.position1));
                if (bm1 != null) {
                    holder.iv_thumb1.setDisplayImageInAnimation(bm1);
                    holder.iv_thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    holder.iv_thumb1.setDisplayImageInAnimation(DefaultImageTools.getRecommendTopicVideoBitmap(mContext));
                    holder.iv_thumb1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

                holder.iv_thumb1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Quick repeated taps are logged and dropped instead of opening the detail
                        // screen again.
                        if (CommonUtils.isFastFrequentlyClick()) {
                            LogUtils.e(TAG, "onClick event is frequently click...");
                            return;
                        }
                        TopicDetailActivity.startActivity(mContext, modelColumn1.getLinkValue(), modelColumn1.getName());
                    }
                });
            } else {

                // Shown again because a recycled row may come from the odd last row, where this
                // cell was hidden.
                ViewUtils.setVisibility(holder.channel_item_second, View.VISIBLE);
                holder.position1 = position;
                String imgUrl1 = ImageSelectTools.getTopicItemImagePath(modelColumn1);
                Bitmap bm1 = mRequestManager.startImageRequestAsync(imgUrl1, mVideoViewWidth, mVideoViewHeight, new ListImageResponse1(
                        holder.position1));
                if (bm1 != null) {
                    holder.iv_thumb1.setDisplayImageInAnimation(bm1);
                    holder.iv_thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    holder.iv_thumb1.setDisplayImageInAnimation(DefaultImageTools.getRecommendTopicVideoBitmap(mContext));
                    holder.iv_thumb1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

                // 第二个小块
                if ((position * 2 + 1) < super.getCount()) {
                    final NewContentModel modelColumn2 = getItem(position * 2 + 1);
                    // Item index of the second cell, which ListImageResponse2 matches against when
                    // its image arrives.
                    holder.position2 = position * 2 + 1;
                    String imgUrl2 = ImageSelectTools.getTopicItemImagePath(modelColumn2);
                    Bitmap bm2 = mRequestManager.startImageRequestAsync(imgUrl2, mVideoViewWidth, mVideoViewHeight, new ListImageResponse2(
                            holder.position2));
                    if (null != bm2) {
                        holder.iv_thumb2.setDisplayImageInAnimation(bm2);
                        holder.iv_thumb2.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        holder.iv_thumb2.setDisplayImageInAnimation(DefaultImageTools.getRecommendTopicVideoBitmap(mContext));
                        holder.iv_thumb2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }

                    // Listeners are rebound on every bind so a recycled row opens the items it now
                    // shows, not earlier ones.
                    holder.iv_thumb1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isFastFrequentlyClick()) {
                                LogUtils.e(TAG, "onClick event is frequently click...");
                                return;
                            }
                            TopicDetailActivity.startActivity(mContext, modelColumn1.getLinkValue(), modelColumn1.getName());
                        }
                    });
                    holder.iv_thumb2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isFastFrequentlyClick()) {
                                LogUtils.e(TAG, "onClick event is frequently click...");
                                return;
                            }
                            TopicDetailActivity.startActivity(mContext, modelColumn2.getLinkValue(), modelColumn2.getName());
                        }
                    });
                }
            }
        }
        return convertView;
    }

    /**
     * Cached child views for one row, plus the positions it last requested. Late image responses
     * use these positions to tell whether the row still shows the same items.
     */
    private static class ViewHolder {
        int position1;
        int position2;

        private LinearLayout ll_parent;

        private RelativeLayout channel_item_first;
        private SohuImageView iv_thumb1;

        private RelativeLayout channel_item_second;
        private SohuImageView iv_thumb2;

    }

    /**
     * Draws a finished first-cell image into the visible row whose position1 equals the requested
     * row. If that row was scrolled away or rebound, no holder matches and the bitmap is not
     * drawn.
     */
    private class ListImageResponse1 implements IImageResponseListener {
        private final int mPosition;

        public ListImageResponse1(int position) {
            mPosition = position;
        }

        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            // 获得列表上可见的item数
            int visibleItems = mListView.getChildCount();
            for (int i = 0; i < visibleItems; i++) {
                // Children whose tag is not a ViewHolder are skipped.
                if (mListView.getChildAt(i).getTag() instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) mListView.getChildAt(i).getTag();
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
         * On failure the placeholder set in getView stays.
         */
        @Override
        public void onFailure() {
        }
    }

    /**
     * Works like ListImageResponse1 but for the second cell, matched on the item index held in
     * position2.
     */
    private class ListImageResponse2 implements IImageResponseListener {
        private final int mPosition;

        public ListImageResponse2(int position) {
            mPosition = position;
        }

        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            // 获得列表上可见的item数
            int visibleItems = mListView.getChildCount();
            for (int i = 0; i < visibleItems; i++) {
                if (mListView.getChildAt(i).getTag() instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) mListView.getChildAt(i).getTag();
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
}
