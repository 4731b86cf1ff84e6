/*
 * Builds a two-row list for a video detail screen. Row 0 shows the title, the play count and a
 * description that folds to two lines when its estimated length is longer. Row 1 hosts a nested
 * list of recommended videos. getView picks the row builder from the position. The description row
 * reads the model passed to the constructor, and the recommendation row reads the recommendations
 * held by the controller given through setVideoDetailController, which must be set before row 1 is
 * drawn. init measures the usable text width once, and getTextViewLines compares measured text
 * width against it to decide folding.
 */
package com.sohu.sohuacademy.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.model.VideoSingleResult;
import com.sohu.sohuacademy.ui.controller.VideoNewDetailController;
import com.sohu.sohuacademy.ui.view.PullRefreshView;

/**
 * 视频详情适配器
 *
 */
public class SingleVideoDetailAdapter extends BaseAdapter {

    private static final String TAG = SingleVideoDetailAdapter.class.getSimpleName();

    /**
     * Row positions. getView switches on the position itself, so these must stay 0 and 1 to match
     * getCount.
     */
    private static final int ITEM_DES = 0;
    private static final int ITEM_RECOMMEND = 1;

    /**
     * Number of rows reported to the list: the description and the recommendation row.
     */
    private int count = 2;
    /**
     * Only source for the description row; when null, that row is inflated but its views are left
     * unfilled.
     */
    private VideoSingleResult singleVideo;

    /**
     * Screen width minus two item margins, in pixels. It is filled by init and used as the divisor
     * when estimating description lines, and it stays 0 if the context is null.
     */
    private float textViewMaxWidth;

    private Context mContext;

    /**
     * Read by getVideoRecommendView for its videoRecommends list, so it must be set before the
     * recommendation row is built or that call throws a NullPointerException.
     */
    public VideoNewDetailController mVideoDetailController;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SingleVideoDetailAdapter(Context context, final PullRefreshView lv_listView) {
        mContext = context;
        init();
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SingleVideoDetailAdapter(Context context, final PullRefreshView lv_listView, VideoSingleResult model) {
        mContext = context;
        singleVideo = model;
        init();
    }

    private void init() {
        if (mContext != null) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // For example, a 1080px screen with the margin dimension resolving to 30px gives 1080
            // - 60 = 1020px of line width.
            textViewMaxWidth = screenWidth - mContext.getResources().getDimension(R.dimen.listview_item_divide) * 2;
            LogUtils.d(TAG, "density : " + dm.density);
            LogUtils.d(TAG, "densityDpi : " + dm.densityDpi);
            LogUtils.d(TAG, "screenWidth : " + screenWidth);
            LogUtils.d(TAG, "textViewMaxWidth : " + textViewMaxWidth);
            LogUtils.d(TAG, "dip value : " + mContext.getResources().getDimension(R.dimen.listview_item_divide));
        }
    }

    public void setVideoDetailController(VideoNewDetailController controller) {
        mVideoDetailController = controller;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no model objects; the boxed position serves as the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtils.d(TAG, "getView !");
        View view = null;
        // Any position other than the two row constants returns null, which a getCount of 2 keeps
        // from happening.
        switch (position) {
        case ITEM_DES:
            view = getVideoDesView(position, convertView, parent);
            break;
        case ITEM_RECOMMEND:
            view = getVideoRecommendView(position, convertView, parent);
            break;
        }

        return view;
    }

    private View getVideoDesView(final int position, View convertView, ViewGroup parent) {

        DetailViewHolder detailViewHolder;
        // Inflates once and caches the looked-up children in a holder stored as the view's tag, so
        // recycled views skip findViewById.
        if (convertView == null) {
            detailViewHolder = new DetailViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_single_video_desc, parent, false);

            detailViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            detailViewHolder.tv_video_view = (TextView) convertView.findViewById(R.id.tv_video_view);
            detailViewHolder.rl_video_desc = (RelativeLayout) convertView.findViewById(R.id.rl_video_desc);

            detailViewHolder.tv_video_desc = (TextView) convertView.findViewById(R.id.tv_video_desc);
            detailViewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);

            convertView.setTag(detailViewHolder);
        }
        else {
            detailViewHolder = (DetailViewHolder) convertView.getTag();
        }
        if (singleVideo != null) {
            VideoSingleResult model = singleVideo;
            LogUtils.d(TAG, "model : " + model.toString());
            if (StringUtils.isNotBlank(model.getName())) {
                ViewUtils.setVisibility(detailViewHolder.tv_title, View.VISIBLE);
                detailViewHolder.tv_title.setText(model.getName());
            }
            else {
                ViewUtils.setVisibility(detailViewHolder.tv_title, View.INVISIBLE);
            }

            // The play count is shown as a labelled string wrapping the raw value, and hidden with
            // its space kept when blank.
            if (StringUtils.isBlank(model.getVideoView())) {
                ViewUtils.setVisibility(detailViewHolder.tv_video_view, View.INVISIBLE);
            }
            else {
                ViewUtils.setVisibility(detailViewHolder.tv_video_view, View.VISIBLE);
                detailViewHolder.tv_video_view.setText("播放 : " + model.getVideoView() + "次");
            }

            if (StringUtils.isNotBlank(model.getDesc())) {
                detailViewHolder.tv_video_desc.setText(model.getDesc());
            }

            // 视频描述超过两行时折叠，支持展开
            LogUtils.d(TAG, "lines  : " + getTextViewLines(model.getDesc(), detailViewHolder.tv_video_desc));
            // Folds when the estimate exceeds two lines, or when this holder was already marked
            // full on an earlier bind. For example, text measuring 2550px against a 1020px width
            // gives 2.5 lines and folds, while 1800px gives about 1.76 and stays open. A blank
            // description counts as 0 lines.
            if (getTextViewLines(model.getDesc(), detailViewHolder.tv_video_desc) > 2 || detailViewHolder.isFull) {

                LogUtils.d(TAG, "lines  > 2  ");
                // Once set, isFull stays true for this holder because it is part of the condition
                // above.
                detailViewHolder.isFull = true;

                // Every rebind collapses the text back to two lines with a down arrow, discarding
                // any earlier expansion.
                detailViewHolder.isExpend = false;
                detailViewHolder.tv_video_desc.setMaxLines(2);

                ViewUtils.setVisibility(detailViewHolder.iv_arrow, View.VISIBLE);
                detailViewHolder.iv_arrow.setBackgroundResource(R.drawable.arrow_down);
            }
            else {
                LogUtils.d(TAG, "lines <= 2  ");
                detailViewHolder.isFull = false;
                // Short text gets no line limit and no arrow.
                detailViewHolder.tv_video_desc.setMaxLines(Integer.MAX_VALUE);
                ViewUtils.setVisibility(detailViewHolder.iv_arrow, View.GONE);
            }

            // Attaches the toggle only when the text is foldable, so it must run after isFull is
            // decided above.
            setArrowUpDown(detailViewHolder);

        }
        return convertView;
    }

    /**
     * 点击的时候展开或收起描述
     * 
     * @param detailHolder
     */
    public void setArrowUpDown(final DetailViewHolder detailHolder) {
        // The listener is set on the whole description container, not just the arrow, so a tap
        // anywhere there toggles.
        if (detailHolder.isFull) {
            detailHolder.rl_video_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips first, then applies: expanded removes the line cap and shows the up
                    // arrow, and collapsed restores two lines and the down arrow.
                    detailHolder.isExpend = !detailHolder.isExpend;
                    if (detailHolder.isExpend) {
                        detailHolder.tv_video_desc.setMaxLines(Integer.MAX_VALUE);
                        detailHolder.iv_arrow.setBackgroundResource(R.drawable.arrow_up);
                    }
                    else {
                        detailHolder.tv_video_desc.setMaxLines(2);
                        detailHolder.iv_arrow.setBackgroundResource(R.drawable.arrow_down);
                    }
                }
            });
        }
    }

    public class DetailViewHolder {
        public TextView tv_title;
        public TextView tv_video_view;
        public RelativeLayout rl_video_desc;

        public TextView tv_video_desc;
        public ImageView iv_arrow;

        /**
         * isFull marks text long enough to fold; isExpend tracks whether a folded description is
         * currently opened.
         */
        public boolean isFull;
        public boolean isExpend;
    }

    /**
     * 估算textView显示行数
     */
    private float getTextViewLines(String content, TextView tv) {
        // Returns measured single-line text width divided by the available width, a fractional
        // line estimate that ignores word wrapping. Blank content returns 0.
        float lines = 0;
        if (StringUtils.isBlank(content)) {
            return lines;
        }
        LogUtils.d(TAG, "text length : " + tv.getPaint().measureText(content));
        if (tv != null) {
            lines = tv.getPaint().measureText(content) / textViewMaxWidth;
        }
        return lines;
    }

    /**
     * Holds the title view and the nested list for the recommendation row.
     */
    public class RecommendHolder {
        public TextView tv_recommend;
        public PullRefreshView lv_recommend;
    }

    private View getVideoRecommendView(final int position, View convertView, ViewGroup parent) {

        RecommendHolder holder;
        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            holder = new RecommendHolder();
            convertView = inflater.inflate(R.layout.listitem_single_video_recommend, parent, false);

            holder.tv_recommend = (TextView) convertView.findViewById(R.id.tv_recommend);
            holder.lv_recommend = (PullRefreshView) convertView.findViewById(R.id.lv_recommend);

            convertView.setTag(holder);
        }
        else {
            holder = (RecommendHolder) convertView.getTag();
        }
        // A new recommendation adapter is created and attached on every bind of this row. It is
        // given the nested list so its image callbacks can find their rows.
        final SingleVideoRecommendAdapter recommendAdapter = new SingleVideoRecommendAdapter(mContext,
                holder.lv_recommend);
        holder.lv_recommend.setAdapter(recommendAdapter);

        // Replaces the fresh adapter's contents with the controller's recommendations; when that
        // list has nothing, the nested list stays empty.
        if (ListUtils.isNotEmpty(mVideoDetailController.videoRecommends)) {
            recommendAdapter.clear();
            recommendAdapter.addAll(mVideoDetailController.videoRecommends);
        }

        return convertView;
    }

}
