/*
 * Fills list rows that show up to three topic videos side by side in a portrait layout, each slot
 * with a thumbnail, a title, a view count and a click that opens the video detail screen. initView
 * inflates the row, stores the three slots' subviews in a ViewHolder and sets that holder as the
 * row view's tag. initData then binds either all three slots or, when the model reports an
 * unmatched size of one or two, only the leading slots. Each bound slot writes the row position
 * and a fixed column index into the holder before it starts an asynchronous thumbnail request.
 * When a bitmap arrives, ListImageResponse scans the ListView's visible children for the holder
 * whose row and column still match and draws it there, so initView must tag the row before its
 * images can land.
 */
package com.sohu.sohuacademy.ui.template.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.system.SohuApplication;
import com.sohu.sohuacademy.ui.activity.VideoNewDetailActivity;
import com.sohu.sohuacademy.util.DefaultImageTools;
import com.sohu.sohuacademy.util.ImageSelectTools;

public class HolderPortTopicDetailListManager extends BaseTopicHolderManager {

    /**
     * Text given to a title view when the item's name is empty, so the view shows nothing.
     */
    protected static final String TAG_BLANK = "";
    /**
     * Unmatched sizes handled by bindUnMatchViewData: a row whose model reports 1 shows only the
     * first slot, and 2 shows the first two.
     */
    private static final int COLUMNS_ONE = 1;
    private static final int COLUMNS_TWO = 2;

    @Override
    public View initView(Context context, View convertView, BaseViewHolder mBaseViewHolder) {
        // Holder
        ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;

        // View
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_port_topic_image, null);
        // All three slots carry the same child ids (thumb, name, rl_video_view, tv_video_view), so
        // each helper looks them up inside its own slot container to tell the three copies apart.
        bindViewByHolder1(mViewHolder, view);
        bindViewByHolder2(mViewHolder, view);
        bindViewByHolder3(mViewHolder, view);

        // ListImageResponse finds this holder through the row view's tag, so a row without this
        // tag never receives its loaded thumbnails.
        view.setTag(mViewHolder);
        return view;
    }

    @Override
    public void initData(Context context, BaseViewHolder mBaseViewHolder, RecommendModel mChannelCellInfo,
                         int position, int width, int height, final View view) {
        ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
        // The view argument must be the ListView that hosts the rows, or this cast throws; it is
        // kept only so image callbacks can search its children.
        ListView mListView = (ListView) view;
        // An unmatched size of 0 means a full row, so all three slots are bound; any other value
        // goes to the partial-row path.
        if (mChannelCellInfo.getUnMatchSize() != 0) {
            bindUnMatchViewData(context, mListView, mChannelCellInfo, mViewHolder, width, height, mChannelCellInfo.getUnMatchSize(), position);
        } else {
            bindMatchViewData(context, mListView, mViewHolder, mChannelCellInfo, width, height, position);
        }
    }

    /**
     * Looks up the first slot and its thumbnail, title and view-count views, scoping each lookup
     * to channel_item_first.
     */
    protected void bindViewByHolder1(ViewHolder mViewHolder, View convertView) {
        mViewHolder.channel_item_first = convertView.findViewById(R.id.channel_item_first);
        mViewHolder.thumb1 = (SohuImageView) mViewHolder.channel_item_first.findViewById(R.id.thumb);
        mViewHolder.name1 = (TextView) mViewHolder.channel_item_first.findViewById(R.id.name);

        mViewHolder.rl_video_view1 = (RelativeLayout) mViewHolder.channel_item_first.findViewById(R.id.rl_video_view);
        mViewHolder.tv_video_view1 = (TextView) mViewHolder.channel_item_first.findViewById(R.id.tv_video_view);
    }

    protected void bindViewByHolder2(ViewHolder mViewHolder, View convertView) {
        mViewHolder.channel_item_second = convertView.findViewById(R.id.channel_item_second);
        mViewHolder.thumb2 = (SohuImageView) mViewHolder.channel_item_second.findViewById(R.id.thumb);
        mViewHolder.name2 = (TextView) mViewHolder.channel_item_second.findViewById(R.id.name);

        mViewHolder.rl_video_view2 = (RelativeLayout) mViewHolder.channel_item_second.findViewById(R.id.rl_video_view);
        mViewHolder.tv_video_view2 = (TextView) mViewHolder.channel_item_second.findViewById(R.id.tv_video_view);

    }

    protected void bindViewByHolder3(ViewHolder mViewHolder, View convertView) {
        mViewHolder.channel_item_third = convertView.findViewById(R.id.channel_item_third);
        mViewHolder.thumb3 = (SohuImageView) mViewHolder.channel_item_third.findViewById(R.id.thumb);
        mViewHolder.name3 = (TextView) mViewHolder.channel_item_third.findViewById(R.id.name);

        mViewHolder.rl_video_view3 = (RelativeLayout) mViewHolder.channel_item_third.findViewById(R.id.rl_video_view);
        mViewHolder.tv_video_view3 = (TextView) mViewHolder.channel_item_third.findViewById(R.id.tv_video_view);
    }

    /**
     * The listener does the navigation; the model put in the slot view's tag is not read by it.
     * Only the slot view is tagged, so the row view keeps the ViewHolder tag.
     */
    protected void setOnChannelClickEvent(View.OnClickListener listener, View view, Object model) {
        view.setOnClickListener(listener);
        view.setTag(model);
    }

    /**
     * Holds one row's three slots plus the keys that ListImageResponse matches on when a thumbnail
     * finishes loading.
     */
    class ViewHolder extends BaseViewHolder {
        View channel_item_first;
        View channel_item_second;
        View channel_item_third;
        /**
         * Position of the list item this row was last bound to; each setDataToHolder method writes
         * the same position.
         */
        public int rowid;
        /**
         * Fixed slot indices, 0, 1 and 2 for the first, second and third slot, set when that slot
         * is bound and compared against the column a pending image request carries.
         */
        public int columnid1;
        public int columnid2;
        public int columnid3;

        TextView name1;
        TextView name2;
        TextView name3;
        SohuImageView thumb1;
        SohuImageView thumb2;
        SohuImageView thumb3;

        RelativeLayout rl_video_view1;
        RelativeLayout rl_video_view2;
        RelativeLayout rl_video_view3;
        TextView tv_video_view1;
        TextView tv_video_view2;
        TextView tv_video_view3;

        public ViewHolder(BaseTopicHolderManager mBaseHolderManager) {
            super(mBaseHolderManager);
        }
    }

    @Override
    public BaseViewHolder getHolder() {
        // initView and initData cast the holder they receive to this ViewHolder type, so it has to
        // come from here.
        return new ViewHolder(this);
    }

    //*********************************************************************************
    // 绑定数据
    //*********************************************************************************
    protected void bindUnMatchViewData(Context context, ListView mListView, RecommendModel model, ViewHolder viewHolder, int width, int height, int unMatchSize, int position) {
        // With a size of 1 the second and third slots go INVISIBLE, so the row keeps its
        // three-column spacing. Sizes other than 1 or 2 leave visibility and content unchanged.
        if (model.getUnMatchSize() == COLUMNS_ONE) {
            ViewUtils.setVisibility(viewHolder.channel_item_first, View.VISIBLE);
            ViewUtils.setVisibility(viewHolder.channel_item_second, View.INVISIBLE);
            ViewUtils.setVisibility(viewHolder.channel_item_third, View.INVISIBLE);

            setDataToHolder1(context, mListView, model, viewHolder, width, height, position);
        } else if (model.getUnMatchSize() == COLUMNS_TWO) {
            ViewUtils.setVisibility(viewHolder.channel_item_first, View.VISIBLE);
            ViewUtils.setVisibility(viewHolder.channel_item_second, View.VISIBLE);
            ViewUtils.setVisibility(viewHolder.channel_item_third, View.INVISIBLE);

            setDataToHolder1(context, mListView, model, viewHolder, width, height, position);
            setDataToHolder2(context, mListView, model, viewHolder, width, height, position);
        }
    }

    private void bindMatchViewData(final Context context, ListView listview, ViewHolder viewHolder, RecommendModel model, int width, int height, int position) {
        // Binds the slots in order 1, 2, 3, each reading content at its own index, so this path
        // needs at least three contents.
        setDataToHolder1(context, listview, model, viewHolder, width, height, position);
        setDataToHolder2(context, listview, model, viewHolder, width, height, position);
        setDataToHolder3(context, listview, model, viewHolder, width, height, position);
    }

    protected void setDataToHolder1(final Context context, ListView mListView, RecommendModel model, ViewHolder viewHolder, int width, int height, int position) {
        // Row and column are recorded before the empty check, so even a hidden slot's holder
        // carries the current position.
        viewHolder.rowid = position;
        viewHolder.columnid1 = 0;

        // The slot is shown, unless there is no content to bind: then it is hidden (keeping its
        // space), so the image, title and click handler it had before don't show.
        ViewUtils.setVisibility(viewHolder.channel_item_first, View.VISIBLE);
        if (model == null || ListUtils.isEmpty(model.getContents())) {
            ViewUtils.setVisibility(viewHolder.channel_item_first, View.INVISIBLE);
            return;
        }

        // The first slot always shows content at index 0, which the empty check above guarantees
        // exists.
        final NewContentModel videoModel = model.getContents().get(0);
        // Process thumb
        startImageRequest(mListView, videoModel, width, height, viewHolder.rowid, viewHolder.columnid1, viewHolder.thumb1);

        // Process title
        setTitle(viewHolder.name1, videoModel.getName());

        // A negative view count hides the count container, while zero or more shows it formatted
        // by switchValue.
        setVv(viewHolder.rl_video_view1, viewHolder.tv_video_view1, videoModel.getVv());

        // The click opens the video detail screen using the link id of the content captured for
        // this slot.
        setOnChannelClickEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VideoNewDetailActivity.startVideoDetailActivity(context, videoModel.getLinkId());
            }
        }, viewHolder.channel_item_first, videoModel);
    }

    protected void setDataToHolder2(final Context context, ListView mListView, RecommendModel model, ViewHolder viewHolder, int width, int height, int position) {
        viewHolder.rowid = position;
        // Column index 1 marks the second slot; ListImageResponse routes a bitmap requested with
        // column 1 to thumb2.
        viewHolder.columnid2 = 1;

        ViewUtils.setVisibility(viewHolder.channel_item_second, View.VISIBLE);
        if (model == null || ListUtils.isEmpty(model.getContents())) {
            ViewUtils.setVisibility(viewHolder.channel_item_second, View.INVISIBLE);
            return;
        }

        // Index 1 needs at least two contents; the check above only rules out an empty list, so
        // the row's content count must be at least the number of slots bound.
        final NewContentModel videoModel = model.getContents().get(1);
        // Process thumb
        startImageRequest(mListView, videoModel, width, height, viewHolder.rowid, viewHolder.columnid2, viewHolder.thumb2);

        // Process title
        setTitle(viewHolder.name2, videoModel.getName());

        setVv(viewHolder.rl_video_view2, viewHolder.tv_video_view2, videoModel.getVv());

        setOnChannelClickEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VideoNewDetailActivity.startVideoDetailActivity(context, videoModel.getLinkId());
            }
        }, viewHolder.channel_item_second, videoModel);
    }

    protected void setDataToHolder3(final Context context, ListView mListView, RecommendModel model, ViewHolder viewHolder, int width, int height, int position) {
        viewHolder.rowid = position;
        // Column index 2 marks the third slot, only bound on the full-row path.
        viewHolder.columnid3 = 2;

        ViewUtils.setVisibility(viewHolder.channel_item_third, View.VISIBLE);
        if (model == null || ListUtils.isEmpty(model.getContents())) {
            ViewUtils.setVisibility(viewHolder.channel_item_third, View.INVISIBLE);
            return;
        }

        // Index 2 needs at least three contents, which a full row is expected to supply.
        final NewContentModel videoModel = model.getContents().get(2);
        // Process thumb
        startImageRequest(mListView, videoModel, width, height, viewHolder.rowid, viewHolder.columnid3, viewHolder.thumb3);

        // Process title
        setTitle(viewHolder.name3, videoModel.getName());

        setVv(viewHolder.rl_video_view3, viewHolder.tv_video_view3, videoModel.getVv());

        setOnChannelClickEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VideoNewDetailActivity.startVideoDetailActivity(context, videoModel.getLinkId());
            }
        }, viewHolder.channel_item_third, videoModel);
    }

    /**
     * Sets the slot title, writing TAG_BLANK in place of a name that StringUtils judges empty.
     */
    protected void setTitle(TextView textView, String name) {
        if (StringUtils.isEmpty(name)) {
            textView.setText(TAG_BLANK);
        } else {
            textView.setText(name);
        }
    }

    private void setVv(View parent, TextView video_view, long vv) {
        // Zero counts are shown as "0". In the else branch only the parent goes INVISIBLE, which
        // also hides the text inside it and keeps the layout space.
        if (vv >= 0) {
            ViewUtils.setVisibility(parent, View.VISIBLE);
            ViewUtils.setVisibility(video_view, View.VISIBLE);
            video_view.setText(switchValue(vv));
        } else {
            ViewUtils.setVisibility(parent, View.INVISIBLE);
        }
    }

    // 单位处理
    private String switchValue(long source) {
        // Rounded to whole 万: 14999 shows as "1万", 15000 and 19999 as "2万", and 9999 stays
        // "9999".
        return (source >= 10000) ? String.valueOf(Math.round(source / 10000.0)) + "万" : String.valueOf(source);
    }

    //*********************************************************************************
    // 加载图片
    //*********************************************************************************
    protected void startImageRequest(ListView listView, NewContentModel videoInfo, int width, int height, int rowid, int columnid, SohuImageView imageView) {
        // The image URL for the portrait item is chosen by ImageSelectTools from the content
        // model.
        String imgUrl = ImageSelectTools.getTopicDetailPortItemImagePath(videoInfo);
        // The response listener is keyed by row and column rather than by this imageView, so a
        // late result goes to whichever visible holder still shows that row and slot.
        Bitmap bmp = getImageWorker().startImageRequestAsync(imgUrl, width, height,
                new ListImageResponse(listView, rowid, columnid));

        // A bitmap returned right away is drawn at once. Otherwise the default portrait
        // placeholder is shown until ListImageResponse replaces it, and both cases stretch the
        // image with FIT_XY.
        if (bmp != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setDisplayImage(bmp);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setDisplayImage(DefaultImageTools
                    .getTopicDetailItemPortDefaultBitmap(SohuApplication.getInstance()));
        }
    }

    //*********************************************************************************
    // Inner Class
    //*********************************************************************************
    protected class ListImageResponse implements IImageResponseListener {
        /**
         * Row position and slot index captured when the request started; they are compared with
         * the holder's current values when the bitmap arrives.
         */
        private int mRowId;
        private int mColumnId;
        private ListView mListView;

        public ListImageResponse(ListView listview, int row, int column) {
            mRowId = row;
            mColumnId = column;
            mListView = listview;
        }

        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            // Only rows currently attached to the ListView are searched. If the requested row has
            // scrolled away, no child matches and the bitmap is not shown anywhere.
            int itemCount = mListView.getChildCount();

            for (int i = 0; i < itemCount; i++) {
                View mView = mListView.getChildAt(i);
                Object tag = mView.getTag();
                if (tag != null && tag instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) tag;
                    // The slots are tried in order 1, 2, 3 and the first match wins. For example,
                    // a request for row 5, column 1 skips thumb1 because columnid1 is 0, then
                    // matches columnid2 = 1 and draws into thumb2.
                    if (viewHolder.rowid == mRowId && viewHolder.columnid1 == mColumnId) {
                        viewHolder.thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                        viewHolder.thumb1.setDisplayImage(notNullBitmap);
                        return;
                    } else if (viewHolder.rowid == mRowId && viewHolder.columnid2 == mColumnId) {
                        viewHolder.thumb2.setScaleType(ImageView.ScaleType.FIT_XY);
                        viewHolder.thumb2.setDisplayImage(notNullBitmap);
                        return;
                    } else if (viewHolder.rowid == mRowId && viewHolder.columnid3 == mColumnId) {
                        viewHolder.thumb3.setScaleType(ImageView.ScaleType.FIT_XY);
                        viewHolder.thumb3.setDisplayImage(notNullBitmap);
                        return;
                    }
                }
            }
        }

        /**
         * A failed load changes nothing, so the placeholder set in startImageRequest stays in the
         * slot.
         */
        @Override
        public void onFailure() {
        }
    }
}
