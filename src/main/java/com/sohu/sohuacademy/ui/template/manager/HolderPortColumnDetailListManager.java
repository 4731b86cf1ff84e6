/*
 * Binds a list row that holds up to two portrait items side by side, taken from a ColumnListModel.
 * initView inflates the row, collects each column's views into one ViewHolder and tags the row
 * with it. initData uses a single-item layout when getUnMatchSize is 1 and a two-item layout when
 * it is 0. Each bound item records its row position and column index on the holder, then starts an
 * async image request. When an image arrives later, ListImageResponse scans the visible ListView
 * children for the holder with the same row and column and shows the bitmap there, so a recycled
 * row now showing another position is left alone.
 */
package com.sohu.sohuacademy.ui.template.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.model.ColumnListModel;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.system.SohuApplication;
import com.sohu.sohuacademy.util.DefaultImageTools;
import com.sohu.sohuacademy.util.ImageSelectTools;

/**
 * 竖版2列的列表项
 */
public class HolderPortColumnDetailListManager extends BaseColumnHolderManager {
    protected static final String TAG_BLANK = "";
    /**
     * The unmatched size that means only the first column has an item.
     */
    private static final int COLUMNS_ONE = 1;

    public HolderPortColumnDetailListManager() {
        super();
    }

    @Override
    public View initView(Context context, View convertView, BaseViewHolder mBaseViewHolder) {
        ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
        convertView =  LayoutInflater.from(context).inflate(R.layout.listitem_port_topic_image,null);
        // Both column groups come from the same inflated row, each looked up inside its own
        // container, because the two containers reuse the same child ids such as thumb and name.
        bindViewByHolder1(mViewHolder, convertView);
        bindViewByHolder2(mViewHolder, convertView);
        convertView.setTag(mViewHolder);
        return convertView;
    }

    @Override
    public void initData(Context context,   BaseViewHolder mBaseViewHolder,
                         ColumnListModel mChannelCellInfo, int position, int width, int height, View listview) {

        ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
        // The list view must be a ListView, because the image callback walks its visible children
        // to find the row.
        ListView mListView = (ListView) listview;
        // A nonzero unmatched size marks a partial row; bindUnMatchViewData acts only on the value
        // 1, and any other nonzero size returns without changing the row.
        if (mChannelCellInfo.getUnMatchSize() != 0) {
            bindUnMatchViewData(context, mListView, mChannelCellInfo, mViewHolder, width, height, mChannelCellInfo.getUnMatchSize(), position);

        } else {
            bindMatchViewData(context, mListView, mViewHolder, mChannelCellInfo, width, height, position);
        }

    }

    protected void bindViewByHolder1(ViewHolder mViewHolder, View convertView) {
        mViewHolder.channel_item_first = convertView.findViewById(R.id.channel_item_first);
        mViewHolder.thumb1 = (SohuImageView) mViewHolder.channel_item_first.findViewById(R.id.thumb);
        mViewHolder.name1 = (TextView) mViewHolder.channel_item_first.findViewById(R.id.name);
        mViewHolder.scoreHigh1= (TextView) mViewHolder.channel_item_first.findViewById(R.id.scoreHigh);
        mViewHolder.scoreLow1= (TextView) mViewHolder.channel_item_first.findViewById(R.id.scoreLow);
        mViewHolder.imdbContainer1= mViewHolder.channel_item_first.findViewById(R.id.imdbContainer);
    }

    protected void bindViewByHolder2(ViewHolder mViewHolder, View convertView) {
        mViewHolder.channel_item_second = convertView.findViewById(R.id.channel_item_second);
        mViewHolder.thumb2 = (SohuImageView) mViewHolder.channel_item_second.findViewById(R.id.thumb);
        mViewHolder.name2 = (TextView) mViewHolder.channel_item_second.findViewById(R.id.name);
        mViewHolder.scoreHigh2= (TextView) mViewHolder.channel_item_second.findViewById(R.id.scoreHigh);
        mViewHolder.scoreLow2= (TextView) mViewHolder.channel_item_second.findViewById(R.id.scoreLow);
        mViewHolder.imdbContainer2= mViewHolder.channel_item_second.findViewById(R.id.imdbContainer);
    }

    /**
     * The item model is stored as the view's tag so a click listener can read back which item was
     * tapped.
     */
    protected void setOnChannelClickEvent(View.OnClickListener listener, final View view, final Object model) {
        view.setOnClickListener(listener);
        view.setTag(model);
    }

    @Override
    public BaseViewHolder getHolder() {
        return new ViewHolder(this);
    }

    class ViewHolder extends BaseViewHolder {
        View channel_item_first;
        SohuImageView thumb1;
        TextView name1;
        TextView scoreHigh1;
        TextView scoreLow1;
        View imdbContainer1;

        View channel_item_second;
        SohuImageView thumb2;
        TextView name2;
        TextView scoreHigh2;
        TextView scoreLow2;
        View imdbContainer2;

        //所在行列，用于图片回调时定位
        public int rowid;
        /**
         * After binding, columnid1 is always 0 and columnid2 is always 1; the image callback
         * compares a request's column against each of them to pick a thumbnail.
         */
        public int columnid1;
        public int columnid2;

        public ViewHolder(BaseColumnHolderManager mBaseHolderManager) {
            super(mBaseHolderManager);
        }
    }

    private void bindMatchViewData(Context context, ListView listview, ViewHolder viewHolder, ColumnListModel model, int width, int height, int position) {
        setDataToHolder1(context, listview, model, viewHolder, width, height, position);

        setDataToHolder2(context, listview, model, viewHolder, width, height, position);
    }

    protected void bindUnMatchViewData(Context context, ListView mListView, ColumnListModel model, ViewHolder viewHolder, int width, int height, int unMatchSize, int position) {
        // The second slot is made INVISIBLE rather than GONE, so it still takes up its space in
        // the row while showing nothing.
        if (model.getUnMatchSize() == COLUMNS_ONE) {
            ViewUtils.setVisibility(viewHolder.channel_item_first, View.VISIBLE);
            ViewUtils.setVisibility(viewHolder.channel_item_second, View.INVISIBLE);
            setDataToHolder1(context, mListView, model, viewHolder, width, height, position);
            return;
        }
    }

    protected void setDataToHolder1(final Context context, final ListView mListView, final ColumnListModel model,final ViewHolder viewHolder, int width, int height, int position) {
        // Row and column are written before the request so that the callback built in
        // startImageRequest carries the same pair; for example, position 5 gives the pair (5, 0).
        viewHolder.rowid = position;
        viewHolder.columnid1 = 0;
        ViewUtils.setVisibility(viewHolder.channel_item_first, View.VISIBLE);
        // Without results, the image, title and click tag are not updated, so the slot keeps its
        // previous contents.
        if (model != null && !ListUtils.isEmpty(model.getResults())) {
            final NewContentModel videoModel = model.getResults().get(0);
            startImageRequest(mListView, videoModel, width, height, viewHolder.rowid, viewHolder.columnid1, viewHolder.thumb1);

            setTitle(viewHolder.name1, videoModel.getName());

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            setOnChannelClickEvent(listener, viewHolder.channel_item_first, videoModel);
        }
    }

    protected void setDataToHolder2(final Context context, final ListView mListView, final ColumnListModel model, final ViewHolder viewHolder, int width, int height, int position) {
        viewHolder.rowid = position;
        viewHolder.columnid2 = 1;
        // Undoes the INVISIBLE state set by bindUnMatchViewData when this holder was last bound as
        // a single-item row.
        ViewUtils.setVisibility(viewHolder.channel_item_second, View.VISIBLE);
        if (model != null && !ListUtils.isEmpty(model.getResults())) {
            // The second slot always reads index 1 of the results, while the first slot reads
            // index 0.
            final NewContentModel videoModel = model.getResults().get(1);
            startImageRequest(mListView, videoModel, width, height, viewHolder.rowid, viewHolder.columnid2, viewHolder.thumb2);

            setTitle(viewHolder.name2, videoModel.getName());

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            setOnChannelClickEvent(listener, viewHolder.channel_item_second, videoModel);
        }
    }

    protected void setTitle(TextView textView, String name) {
        if (StringUtils.isEmpty(name)) {
            textView.setText(TAG_BLANK);
        } else {
            textView.setText(name);
        }
    }

    protected void startImageRequest(ListView listView, NewContentModel videoInfo, int width, int height, int rowid, int columnid, SohuImageView imageView) {
        String imgUrl = ImageSelectTools.getColumnDetailPortItemImagePath(videoInfo);
        // If the worker returns a bitmap at once, it is shown stretched with FIT_XY. Otherwise a
        // default placeholder is shown centred, and the ListImageResponse passed here handles any
        // later delivery.
        Bitmap bmp = getImageWorker().startImageRequestAsync(imgUrl, width, height, new ListImageResponse(listView, rowid, columnid));
        if (bmp != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setDisplayImage(bmp);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setDisplayImage(DefaultImageTools.getColumnDetailItemPortDefaultBitmap(SohuApplication.getInstance()));
        }
    }

    /**
     * Remembers the row and column of one request so that a late image is placed only on a view
     * that still shows that item.
     */
    protected class ListImageResponse implements IImageResponseListener {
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

            // Only the attached children are checked; if the row has scrolled out of view, no
            // child matches and the bitmap is not displayed.
            int itemCount = mListView.getChildCount();
            for (int i = 0; i < itemCount; ++i) {
                Object tag = mListView.getChildAt(i).getTag();
                if (tag != null && tag instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) tag;
                    // Example: a request for row 5, column 1 fails this test on a holder with
                    // rowid 5, because its columnid1 is 0. It then matches the columnid2 test
                    // below, so thumb2 gets the image.
                    if (viewHolder.rowid == mRowId && viewHolder.columnid1 == mColumnId) {
                        viewHolder.thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                        viewHolder.thumb1.setDisplayImageInAnimation(notNullBitmap);
                        return;
                    } else if (viewHolder.rowid == mRowId && viewHolder.columnid2 == mColumnId) {
                        viewHolder.thumb2.setScaleType(ImageView.ScaleType.FIT_XY);
                        viewHolder.thumb2.setDisplayImageInAnimation(notNullBitmap);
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
