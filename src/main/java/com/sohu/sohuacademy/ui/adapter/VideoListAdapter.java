/*
 * Shows a horizontal strip of video cards, each a NewContentModel held in ArrayAdapter's own list.
 * getView fills in the card's name and view count, and requests the cover at a fixed 8:11 size. A
 * default image shows until a ListImageResponse finds the visible card still bound to that
 * position. A tap hands the section model set by addDataList, together with the tapped item, to
 * PageSwitchUtil.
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
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.action.PageSwitchUtil;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.ui.controller.HorListViewController;
import com.sohu.sohuacademy.util.DefaultImageTools;
import com.sohu.sohuacademy.util.ImageSelectTools;

import java.util.Collection;

public class VideoListAdapter extends ArrayAdapter<NewContentModel> {
    private Context mContext;
    /**
     * Scanned by the image callbacks to find the visible card for a finished request.
     */
    private HorListViewController mListView;
    private final RequestManagerEx mRequestManager;

    private int mVideoViewWidth;
    private int mVideoViewHeight;
    private int mPortItemWidth;
    /**
     * Starts as an empty model, so taps made before addDataList still pass a non-null section.
     */
    private RecommendModel sectionModel = new RecommendModel();

    public VideoListAdapter(Context context, HorListViewController listview) {
        // ArrayAdapter keeps its own empty list here; items arrive through addAll.
        super(context, R.layout.listitem_port_image);
        mContext = context;
        mListView = listview;
        mRequestManager = new RequestManagerEx();

        // At 1080px wide the cover is 1080 / 3 = 360 by 360 * 11 >> 3 = 495, and the card is 1080
        // * 10 / 33 = 327, so a little over three cards fit on screen.
        mVideoViewWidth = DisplayUtils.getScreenWidth(mContext) / 3;
        mVideoViewHeight = (mVideoViewWidth * 11) >> 3;
        mPortItemWidth = DisplayUtils.getScreenWidth(mContext) * 10 / 33;
    }

    /**
     * Stores a clone of the section for later taps. Nothing on screen depends on it, so no redraw
     * is requested.
     */
    public void addDataList(RecommendModel model) {
        sectionModel = (RecommendModel) model.clone();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NewContentModel model = getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listitem_port_image, parent, false);
            viewHolder.thumb = (SohuImageView) convertView.findViewById(R.id.thumb);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.scoreHigh = (TextView) convertView.findViewById(R.id.scoreHigh);
            viewHolder.scoreLow = (TextView) convertView.findViewById(R.id.scoreLow);
            viewHolder.imdbContainer = convertView.findViewById(R.id.imdbContainer);
            viewHolder.parentLayout = (LinearLayout) convertView.findViewById(R.id.parentlayout);
            viewHolder.rl_video_view = (RelativeLayout) convertView.findViewById(R.id.rl_video_view);
            viewHolder.tv_video_view = (TextView) convertView.findViewById(R.id.tv_video_view);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (getCount() > position && null != model) {
            ViewGroup.LayoutParams imageParams = viewHolder.parentLayout.getLayoutParams();
            if (imageParams != null) {
                imageParams.width = mPortItemWidth;
            }
            // 短视频title 只使用name
            if (StringUtils.isNotEmpty(model.getName())) {
                viewHolder.name.setText(model.getName());
                viewHolder.name.setVisibility(View.VISIBLE);
            }
            else {
                // INVISIBLE rather than GONE keeps the title's space in the layout.
                viewHolder.name.setVisibility(View.INVISIBLE);
            }

            long vv = model.getVv();
            // A negative count hides the view-count badge; zero is still shown.
            if (vv >= 0) {
                viewHolder.rl_video_view.setVisibility(View.VISIBLE);
                viewHolder.tv_video_view.setText(switchValue(vv));
            }
            else {
                viewHolder.rl_video_view.setVisibility(View.GONE);
            }
            // The score area is hidden on every card.
            viewHolder.imdbContainer.setVisibility(View.INVISIBLE);

            // Records the item index this card now shows, so a late cover for an earlier item is
            // not drawn here.
            viewHolder.position = position;
            String imgUrl = ImageSelectTools.getVideoItemImagePath(model);
            // A non-null return is a bitmap available now. Otherwise the default cover is shown,
            // and ListImageResponse may replace it later.
            Bitmap bm = mRequestManager.startImageRequestAsync(imgUrl, mVideoViewWidth, mVideoViewHeight, new ListImageResponse(
                    viewHolder.position));
            if (bm != null) {
                viewHolder.thumb.setDisplayImage(bm);
                viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            else {
                viewHolder.thumb.setDisplayImage(DefaultImageTools.getRecommendColumnListDefaultVideoBitmap(mContext));
                viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // Rebound on every call, so a recycled card opens its current item.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PageSwitchUtil.columnContentSwitchToggle(mContext, sectionModel, model);
                }
            });
        }
        return convertView;
    }

    private String switchValue(long source) {
        // Above 10000 the count is shown in whole 万, rounded: 14999 gives "1万", 19999 gives
        // "2万", and exactly 10000 stays "10000".
        if (source > 10000) {
            return String.valueOf(Math.round(source / 10000.0)) + "万";
        }
        else {
            return String.valueOf(source);
        }
    }

    /**
     * Draws a finished cover into the visible card whose holder position equals the requested item
     * index. If no card matches, it left the screen or was rebound, and the bitmap is not drawn.
     */
    private class ListImageResponse implements IImageResponseListener {
        private final int mPosition;

        public ListImageResponse(int position) {
            mPosition = position;
        }

        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            // 获得列表上可见的item数
            int visibleItems = mListView.getChildCount();
            for (int i = 0; i < visibleItems; i++) {
                if (mListView.getChildAt(i).getTag() instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) mListView.getChildAt(i).getTag();
                    if (viewHolder != null && viewHolder.position == mPosition) {
                        viewHolder.thumb.setDisplayImage(notNullBitmap);
                        viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                        return;
                    }
                }
            }
        }

        /**
         * On failure the default cover stays.
         */
        @Override
        public void onFailure() {
        }
    }

    /**
     * Cached card views, plus the item index last bound, which the image callback matches against.
     */
    private static class ViewHolder {
        SohuImageView thumb;
        TextView name, scoreLow, scoreHigh, tv_video_view;
        View imdbContainer;
        LinearLayout parentLayout;
        RelativeLayout rl_video_view;
        int position;
    }

    /**
     * Below API 11, items are added one by one and a null collection is skipped. ArrayAdapter's
     * add and addAll notify the list themselves while notifyOnChange is on, so no explicit notify
     * follows.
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
    }
}
