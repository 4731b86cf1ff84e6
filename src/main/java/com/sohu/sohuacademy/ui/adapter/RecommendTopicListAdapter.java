/*
 * Shows a flat list of content items two per row inside a horizontal list view, using a land-image
 * row layout. getCount turns the item count into a row count, and getView maps row r to items 2r
 * and 2r+1, hiding the second slot on the last row when the count is odd. Thumbnails come from one
 * RequestManagerEx: a bitmap returned at once is shown directly; otherwise a default image is
 * shown until a response listener finds the visible row by a stored position and swaps in the
 * bitmap. Clicks open the item together with the section model last passed to addDataList.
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
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.action.PageSwitchUtil;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.ui.controller.HorListViewController;
import com.sohu.sohuacademy.util.CommonUtils;
import com.sohu.sohuacademy.util.DefaultImageTools;
import com.sohu.sohuacademy.util.ImageSelectTools;

import java.util.Collection;

/**
 * 推荐页专题列表Adapter类，每行显示两个条目.
 */
public class RecommendTopicListAdapter extends ArrayAdapter<NewContentModel> {

    private static final String TAG = RecommendTopicListAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * The image listeners search this view's children for the visible row whose holder matches the
     * request.
     */
    private HorListViewController mListView;
    private final RequestManagerEx mRequestManager;
    /**
     * Size requested for every thumbnail.
     */
    private int mVideoViewWidth;
    private int mVideoViewHeight;
    /**
     * Width set on each row's topic layout: half of the screen width less 7 dp.
     */
    private int mLandItemWidth;
    /**
     * Section passed to every click; it is an empty model until addDataList is called.
     */
    private RecommendModel sectionModel = new RecommendModel();

    public RecommendTopicListAdapter(Context context, HorListViewController listview) {
        super(context, R.layout.listitem_land_image);
        mContext = context;
        this.mListView = listview;
        mRequestManager = new RequestManagerEx();
        DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
        int width = disMetrics.widthPixels;
        if (disMetrics.widthPixels > disMetrics.heightPixels) {
            width = disMetrics.heightPixels;
        }

        // Minus binds tighter than the shift, so this is (width - 3 gaps) / 2; with a 1080 px
        // short side and 6 dp = 18 px, the width is 1026 >> 1 = 513 and the height is 4617 >> 4 =
        // 288.
        mVideoViewWidth = width - (DisplayUtils.dipToPx(context, 6) * 3) >> 1;
        mVideoViewHeight = (mVideoViewWidth * 9) >> 4;


        // Uses the current screen width rather than the shorter side, so this value follows
        // orientation.
        mLandItemWidth = (DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dipToPx(mContext, 7)) >> 1;
    }

    /**
     * 每行两个条目，返回行数
     */
    @Override
    public int getCount() {
        // Rows, rounded up: 5 items give (5 >> 1) + 1 = 3 rows, while 4 items give 2.
        return super.getCount() % 2 == 1 ? (super.getCount() >> 1) + 1 :
                super.getCount() >> 1;
    }

    public void addDataList(RecommendModel model) {
        // Stores a clone rather than the caller's object; click handlers read this field when they
        // fire.
        sectionModel = (RecommendModel) model.clone();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and kept in the holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listitem_land_image, parent, false);

            viewHolder.thumb1 = (SohuImageView) convertView
                    .findViewById(R.id.thumb1);
            viewHolder.scoreHigh1 = (TextView) convertView
                    .findViewById(R.id.scoreHigh1);
            viewHolder.scoreLow1 = (TextView) convertView
                    .findViewById(R.id.scoreLow1);
            viewHolder.imdbContainer1 = convertView
                    .findViewById(R.id.imdbContainer1);

            viewHolder.thumb2 = (SohuImageView) convertView
                    .findViewById(R.id.thumb2);
            viewHolder.scoreHigh2 = (TextView) convertView
                    .findViewById(R.id.scoreHigh2);
            viewHolder.scoreLow2 = (TextView) convertView
                    .findViewById(R.id.scoreLow2);
            viewHolder.imdbContainer2 = convertView
                    .findViewById(R.id.imdbContainer2);
            viewHolder.parentLayout = (LinearLayout) convertView
                    .findViewById(R.id.topiclayout);


            // The tag holds the holder, both for reuse here and for the image listeners, which
            // look rows up by it.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The first item of row r is at index 2r.
        final NewContentModel modelRow1 = getItem(position * 2);


        if (getCount() > position && modelRow1 != null) {

            // When the layout already has params, the width is set on them in place.
            ViewGroup.LayoutParams imageParams = viewHolder.parentLayout.getLayoutParams();
            if (imageParams != null) {
                imageParams.width = mLandItemWidth;
            }

            // The score container of the first slot is always hidden.
            viewHolder.imdbContainer1.setVisibility(View.INVISIBLE);

            // This is true only when the item count is odd: for 5 items, 5 >> 1 = 2, and row 2
            // holds just item 4. For even counts no row has this index.
            if (position == super.getCount() >> 1) { // 条目数为奇数时，最后一行只显示一个item
                ViewUtils.setVisibility(viewHolder.thumb2, View.INVISIBLE);
                // Holds the row index, not the item index; ListImageResponse1 matches against this
                // value.
                viewHolder.position1 = position;
                Bitmap bm1 = null;
                String imgUrl1 = ImageSelectTools.getTopicItemImagePath(modelRow1);

                bm1 = mRequestManager.startImageRequestAsync(imgUrl1,
                        mVideoViewWidth,
                        mVideoViewHeight, new ListImageResponse1(
                                viewHolder.position1));
                // A non-null result is shown at once; on null the default image stays until the
                // listener delivers a bitmap.
                if (bm1 != null) {
                    viewHolder.thumb1.setDisplayImage(bm1);
                    viewHolder.thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    viewHolder.thumb1
                            .setDisplayImage(DefaultImageTools
                                    .getRecommendTopicVideoBitmap(mContext));
                    viewHolder.thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                viewHolder.thumb1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // isFastFrequentlyClick drops rapid repeat clicks before the page switch.
                        if (CommonUtils.isFastFrequentlyClick()) {
                            LogUtils.e(TAG, "onClick event is frequently click...");
                            return;
                        }
                        // modelRow1 is captured as final, so the listener opens the item bound at
                        // this bind.
                        PageSwitchUtil.columnContentSwitchToggle(mContext, sectionModel, modelRow1);
                    }
                });

            } else {
                // A recycled row may have had its second slot hidden, so it is made visible again.
                ViewUtils.setVisibility(viewHolder.thumb2, View.VISIBLE);

                viewHolder.position1 = position;
                Bitmap bm1 = null;
                String imgUrl1 = ImageSelectTools.getTopicItemImagePath(modelRow1);
                bm1 = mRequestManager.startImageRequestAsync(imgUrl1,
                        mVideoViewWidth,
                        mVideoViewHeight, new ListImageResponse1(
                                viewHolder.position1));
                if (bm1 != null) {
                    viewHolder.thumb1.setDisplayImage(bm1);
                    viewHolder.thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    viewHolder.thumb1
                            .setDisplayImage(DefaultImageTools
                                    .getRecommendTopicVideoBitmap(mContext));
                    viewHolder.thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                // The second slot is filled only when index 2r+1 exists.
                if (position * 2 + 1 < super.getCount()) {
                    final NewContentModel modelRow2 = getItem(position * 2 + 1);
                    // Holds the item index, unlike position1, which holds the row index;
                    // ListImageResponse2 matches against this value.
                    viewHolder.position2 = position * 2 + 1;
                    Bitmap bm2 = null;
                    String imgUrl2 = ImageSelectTools.getTopicItemImagePath(modelRow2);

                    bm2 = mRequestManager.startImageRequestAsync(imgUrl2,
                            mVideoViewWidth,
                            mVideoViewHeight, new ListImageResponse2(
                                    viewHolder.position2));
                    if (bm2 != null) {
                        viewHolder.thumb2.setDisplayImage(bm2);
                        viewHolder.thumb2.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        viewHolder.thumb2
                                .setDisplayImage(DefaultImageTools
                                        .getRecommendTopicVideoBitmap(mContext));
                        viewHolder.thumb2.setScaleType(ImageView.ScaleType.FIT_XY);
                    }


                    // Listeners are set in both branches because recycled views may still carry
                    // listeners bound to other items.
                    viewHolder.thumb1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isFastFrequentlyClick()) {
                                LogUtils.e(TAG, "onClick event is frequently click...");
                                return;
                            }
                            PageSwitchUtil.columnContentSwitchToggle(mContext, sectionModel, modelRow1);
                        }
                    });

                    viewHolder.thumb2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isFastFrequentlyClick()) {
                                LogUtils.e(TAG, "onClick event is frequently click...");
                                return;
                            }
                            PageSwitchUtil.columnContentSwitchToggle(mContext, sectionModel, modelRow2);
                        }
                    });
                }
            }
        }
        return convertView;
    }


    /**
     * 类描述：列表行的缩略图容器类
     */
    private static class ViewHolder {
        /**
         * Holds both slots' views and the positions used to match image responses; of the score
         * views, only imdbContainer1 is changed in this adapter.
         */
        int position1;
        SohuImageView thumb1;
        TextView scoreHigh1;
        TextView scoreLow1;
        View imdbContainer1;

        int position2;
        SohuImageView thumb2;
        TextView scoreHigh2;
        TextView scoreLow2;
        View imdbContainer2;
        LinearLayout parentLayout;
    }

    /**
     * Delivers a loaded bitmap to the first slot of the visible row whose position1 equals the
     * requested value; if no visible row matches, nothing is updated.
     */
    private class ListImageResponse1 implements IImageResponseListener {
        private final int mPosition;

        public ListImageResponse1(int position) {
            mPosition = position;
        }


        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            final int position = mPosition;
            // Scans only the attached children, so the cost grows with the number of visible rows.
            int count = mListView.getChildCount();
            for (int i = 0; i < count; i++) {
                // Children without a ViewHolder tag are skipped.
                if (mListView.getChildAt(i).getTag() instanceof ViewHolder) {
                    ViewHolder vh = (ViewHolder) mListView.getChildAt(i)
                            .getTag();
                    if (vh != null && vh.position1 == position) {
                        vh.thumb1.setDisplayImage(notNullBitmap);
                        vh.thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Stops at the first match.
                        return;
                    }
                }
            }
        }


        /**
         * On failure the default image set in getView remains.
         */
        @Override
        public void onFailure() {
        }

    }

    /**
     * Works like ListImageResponse1 but matches position2 and fills the second slot.
     */
    private class ListImageResponse2 implements IImageResponseListener {
        private final int mPosition;

        public ListImageResponse2(int position) {
            mPosition = position;
        }

        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            final int position = mPosition;
            int count = mListView.getChildCount();
            for (int i = 0; i < count; i++) {
                if (mListView.getChildAt(i).getTag() instanceof ViewHolder) {
                    ViewHolder vh = (ViewHolder) mListView.getChildAt(i)
                            .getTag();
                    if (vh != null && vh.position2 == position) {
                        vh.thumb2.setDisplayImage(notNullBitmap);
                        vh.thumb2.setScaleType(ImageView.ScaleType.FIT_XY);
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
     * add All data
     */
    @Override
    @SuppressLint("NewApi")
    public void addAll(Collection<? extends NewContentModel> collection) {
        // On API 11 and later this delegates to ArrayAdapter.addAll; earlier versions add items
        // one by one, and a null collection is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.addAll(collection);
        } else {
            if (collection != null) {
                for (NewContentModel c : collection) {
                    super.add(c);
                }
            }
        }
    }

}
