/*
 * Lists topic sections, one RecommendModel per row, each drawn by a template holder manager chosen
 * from the section's template index. getView creates a manager for a new view, or takes it back
 * from a recycled view's holder. It then calls initData with an image size matched to the
 * template: 16:9 for the horizontal banner, and 8:11 for the three-portrait layout and any other
 * type. One RequestManagerEx is shared by all managers, so clearDataList can cancel every pending
 * image request at once.
 */
package com.sohu.sohuacademy.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.ui.template.factory.AbstractTemplateFactory;
import com.sohu.sohuacademy.ui.template.manager.BaseTopicHolderManager;
import com.sohu.sohuacademy.ui.template.manager.HolderHorTopicBannerManager;
import com.sohu.sohuacademy.ui.template.manager.HolderPortTopicDetailListManager;
import com.sohu.sohuacademy.ui.view.PullRefreshView;

import java.util.ArrayList;

public class TopicSubViewAdapter extends BaseAdapter {
    private static final String TAG = TopicSubViewAdapter.class.getSimpleName();
    /**
     * Never reassigned; every method clears or appends in place, so the list view keeps reading
     * this same instance.
     */
    private ArrayList<RecommendModel> mColumnList = new ArrayList<RecommendModel>();
    private Context mContext;
    private RequestManagerEx mRequestManager;
    private final ListView mListView;
    private int mPortImgWidth;
    private int mPortImgHeight;
    private int mBannerLandImgWidth;
    private int mBannerLandImgHeight;

    public TopicSubViewAdapter(Context context, PullRefreshView listView) {
        mRequestManager = new RequestManagerEx();
        mContext = context;
        mListView = listView;
        initImageSize(mContext);
    }

    /**
     * 根据不同的item类型,使用不同的图片大小.
     * 
     * @param context
     */
    private void initImageSize(Context context) {
        DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
        int width = disMetrics.widthPixels;
        // The shorter display side is used, so the sizes are the same whichever way the device is
        // turned.
        if (disMetrics.widthPixels > disMetrics.heightPixels) {
            width = disMetrics.heightPixels;
        }
        // 横版ImageWidth
        mBannerLandImgWidth = (int) ((width - DisplayUtils.dipToPx(context, 6.0f) * 3) * 0.8);
        // At 1080px with 6dp = 18px, the banner width is (1080 - 54) * 0.8 = 820 and the height is
        // 820 * 9 >> 4 = 461.
        mBannerLandImgHeight = (mBannerLandImgWidth * 9) >> 4;
        // 纵版ImageWidth
        mPortImgWidth = (width - DisplayUtils.dipToPx(context, 6.0f) * 4) / 3;
        // Same example: portrait width (1080 - 72) / 3 = 336, height 336 * 11 >> 3 = 462, an 8:11
        // shape.
        mPortImgHeight = (mPortImgWidth * 11) >> 3;
        LogUtils.d(TAG, "mPortImgWidth  ================  " + mPortImgWidth + "   mPortImgHeight  ============= " + mPortImgHeight);
    }

    /**
     * Replaces the whole list rather than prepending. The old rows are cleared first, so adding at
     * index 0 of an empty list is the same as adding at the end.
     */
    public void addDataToListHeader(ArrayList<RecommendModel> columnList) {
        // clear previous DataList
        mColumnList.clear();
        mColumnList.addAll(0, columnList);
        notifyDataSetChanged();
    }

    public void addDataToListFooter(ArrayList<RecommendModel> columnList) {
        mColumnList.addAll(columnList);
        notifyDataSetChanged();
    }

    public void resetListData() {
        mColumnList.clear();
        notifyDataSetChanged();
    }

    public boolean isListEmpty() {
        return ListUtils.isEmpty(mColumnList);
    }

    public ArrayList<RecommendModel> getData() {
        return mColumnList;
    }

    /**
     * Besides dropping the rows, this empties the list each section's getContents returns. It then
     * stops all pending image requests on the shared manager.
     */
    public void clearDataList() {
        if (!ListUtils.isEmpty(mColumnList)) {
            for (RecommendModel model : mColumnList) {
                if (!ListUtils.isEmpty(model.getContents())) {
                    ArrayList<NewContentModel> tempList = model.getContents();
                    tempList.clear();
                }
            }
            mColumnList.clear();
        }
        notifyDataSetChanged();
        if (null != mRequestManager) {
            mRequestManager.cancelAllImageRequest();
        }
    }

    /**
     * Same effect as addDataToListHeader.
     */
    public void addHeadDataList(ArrayList<RecommendModel> list) {
        mColumnList.clear();
        mColumnList.addAll(0, list);
        notifyDataSetChanged();
    }

    public void addFootDataList(ArrayList<RecommendModel> list) {
        mColumnList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // ListView needs each type to lie in 0 .. getViewTypeCount() - 1, so every template index
        // must be below TEMPLATE_COUNT.
        return ListUtils.isEmpty(mColumnList) ? 0 : mColumnList.get(position).getTemplateTypeIndex();
    }

    @Override
    public int getViewTypeCount() {
        return AbstractTemplateFactory.TEMPLATE_COUNT;
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mColumnList) ? 0 : mColumnList.size();
    }

    @Override
    public Object getItem(int position) {
        return mColumnList.get(position) != null ? mColumnList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        BaseTopicHolderManager mBaseHolderManager = null;
        BaseTopicHolderManager.BaseViewHolder mBaseViewHolder = null;
        // New view: a manager is picked by type, and unknown types use the portrait list manager.
        // It gets the shared request manager, then builds the view and holder.
        if (convertView == null) {
            switch (type) {
            case AbstractTemplateFactory.TEMPLATE_ID_HOR_BANNER:
                // 横版ImageWidth
                mBaseHolderManager = new HolderHorTopicBannerManager();
                break;
            case AbstractTemplateFactory.TEMPLATE_ID_PORT_THREE:
                mBaseHolderManager = new HolderPortTopicDetailListManager();
                break;
            default:
                mBaseHolderManager = new HolderPortTopicDetailListManager();
                break;
            }
            mBaseHolderManager.setImageWorker(mRequestManager);
            mBaseViewHolder = mBaseHolderManager.getHolder();
            convertView = mBaseHolderManager.initView(mContext, convertView, mBaseViewHolder);
        } else {
            // Reuse relies on initView having stored the holder as the view's tag, and on the
            // holder knowing its manager. ListView only hands back views of the same type.
            mBaseViewHolder = (BaseTopicHolderManager.BaseViewHolder) convertView.getTag();
            mBaseHolderManager = mBaseViewHolder.getBaseHolderManager();
        }

        if (getCount() > position) {
            final RecommendModel mChannelCellInfo = mColumnList.get(position);
            if (mChannelCellInfo != null) {
                // Banner rows get the banner size; the three-portrait and any other template get
                // the portrait size.
                switch (type) {
                case AbstractTemplateFactory.TEMPLATE_ID_HOR_BANNER:
                    mBaseHolderManager.initData(mContext, mBaseViewHolder, mChannelCellInfo, position, mBannerLandImgWidth, mBannerLandImgHeight,
                            mListView);
                    break;
                case AbstractTemplateFactory.TEMPLATE_ID_PORT_THREE:
                    mBaseHolderManager.initData(mContext, mBaseViewHolder, mChannelCellInfo, position, mPortImgWidth, mPortImgHeight, mListView);
                    break;
                default:
                    mBaseHolderManager.initData(mContext, mBaseViewHolder, mChannelCellInfo, position, mPortImgWidth, mPortImgHeight, mListView);
                    break;
                }
            }
        }
        return convertView;
    }
}
