/*
 * Feeds a list of recommendation sections to a ListView, one row per RecommendModel, with each row
 * drawn by a holder manager chosen from the model's template type. Image sizes for three layouts
 * are computed once in the constructor from the screen's shorter side. They are passed to the
 * manager on every bind, so rotation does not change them. Callers replace, append or clear the
 * backing list, and each of those changes calls notifyDataSetChanged. One RequestManagerEx is
 * handed to every holder manager the adapter creates, which lets clearDataList cancel all pending
 * image loads with a single call.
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
import com.sohu.sohuacademy.ui.template.manager.BaseChannelHolderManager;
import com.sohu.sohuacademy.ui.template.manager.HolderFocusBannerManager;
import com.sohu.sohuacademy.ui.template.manager.HolderFooterManager;
import com.sohu.sohuacademy.ui.template.manager.HolderHorColumnListManager;
import com.sohu.sohuacademy.ui.template.manager.HolderHorTopicListManager;
import com.sohu.sohuacademy.ui.view.PullRefreshView;

import java.util.ArrayList;

public class RecommendSubViewAdapter extends BaseAdapter {

    private static final String TAG = "ChannelSubViewAdapter";

    /**
     * Backing list of rows, where the index in this list is the row position; callers may empty
     * it, but the field is never null.
     */
    private ArrayList<RecommendModel> mColumnList = new ArrayList<>();

    private Context mContext;

    /**
     * Two-across landscape size, used by gallery, footer and unknown-template rows.
     */
    private int mLandImgWidth;
    private int mLandImgHeight;

    /**
     * Wider banner size, used only by topic-template rows.
     */
    private int mBannerLandImgWidth;
    private int mBannerLandImgHeight;

    /**
     * Three-across portrait size, used by horizontal column list rows.
     */
    private int mPortImgWidth;
    private int mPortImgHeight;
    /**
     * Passed through to every holder manager's initData; a PullRefreshView is assigned here, so it
     * is a ListView.
     */
    private final ListView mListView;
    /**
     * Shared by every holder manager this adapter creates, so clearDataList can cancel all of
     * their image requests together.
     */
    private RequestManagerEx mRequestManager = new RequestManagerEx();

    public RecommendSubViewAdapter(Context context, PullRefreshView subViewListView) {
        mContext = context;
        this.mListView = subViewListView;
        // The sizes must be set before the first getView, which reads them on every bind.
        initImageSize(mContext);
    }


    /**
     * <pre>
     * 功能描述：计算图片显示的宽高
     * </pre>
     *
     * @param context
     */
    private void initImageSize(Context context) {
        DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
        int width = disMetrics.widthPixels;
        // Taking the shorter side keeps all sizes the same in portrait and landscape.
        if (disMetrics.widthPixels > disMetrics.heightPixels) {
            width = disMetrics.heightPixels;
        }
        //banner view 的宽度比普通的宽
        mBannerLandImgWidth = (int) ((width - DisplayUtils.dipToPx(context, 6) * 3) * 0.8);
        LogUtils.e(TAG, "banner width pre: " + mBannerLandImgWidth);
        // The height is width * 9 / 16 done with a shift; for a 1080 px short side where 6 dp is
        // 18 px, the width is (1080 - 54) * 0.8 = 820 and the height is 7380 >> 4 = 461.
        mBannerLandImgHeight = (mBannerLandImgWidth * 9) >> 4;
        LogUtils.e(TAG, "banner height : " + mBannerLandImgHeight);

        //一行展示两张横图
        mLandImgWidth = (width - DisplayUtils.dipToPx(context, 6) * 3) >> 1;
        // Two images and three 6 dp gaps per row; with the same numbers the width is 1026 >> 1 =
        // 513 and the height is 4617 >> 4 = 288.
        mLandImgHeight = (mLandImgWidth * 9) >> 4;
        //一行展示三张竖图
        mPortImgWidth = (width - DisplayUtils.dipToPx(context, 6) * 4) / 3;
        // Three images and four gaps, with height width * 11 / 8: (1080 - 72) / 3 = 336 wide and
        // 3696 >> 3 = 462 high.
        mPortImgHeight = (mPortImgWidth * 11) >> 3;
        LogUtils.d(TAG, "width  ================  " + mLandImgWidth + "   mImageHeight  ============= " + mLandImgHeight);
    }

    /**
     * Replaces rather than appends: the old rows are dropped before the new ones are copied in.
     */
    public void addDataToList(ArrayList<RecommendModel> columnList) {
        mColumnList.clear();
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

    /**
     * Returns the live backing list, so changes the caller makes to it skip notifyDataSetChanged.
     */
    public ArrayList<RecommendModel> getData() {
        return mColumnList;
    }

    /**
     * Empties each section's content list as well as the row list, notifies the view, then cancels
     * every image request on the shared request manager.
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
        if (mRequestManager != null) {
            mRequestManager.cancelAllImageRequest();
        }
    }

    /**
     * Because the list is cleared first, inserting at index 0 leaves exactly the given list, so
     * this acts as a replace.
     */
    public void addHeadDataList(ArrayList<RecommendModel> list) {
        mColumnList.clear();
        mColumnList.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows, so existing rows keep their positions.
     */
    public void addFootDataList(ArrayList<RecommendModel> list) {
        mColumnList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives type 0; otherwise the model's template index is returned, which
        // ListView requires to lie between 0 and getViewTypeCount() - 1.
        return ListUtils.isEmpty(mColumnList) ? 0 : mColumnList.get(position).getTemplateTypeIndex();
    }

    @Override
    public int getViewTypeCount() {
        // A fixed type count lets ListView keep one recycle pool per template, so a recycled view
        // always comes from a row of the same type.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseChannelHolderManager mBaseHolderManager;
        BaseChannelHolderManager.BaseViewHolder mBaseViewHolder;

        int type = getItemViewType(position);

        LogUtils.e(TAG, "type :    " + type);
        // For a new view, a manager is built for the type; unknown types fall back to the column
        // list manager.
        if (convertView == null) {

            switch (type) {
                case AbstractTemplateFactory.TEMPLATE_ID_GALLERY: // focus banner
                    mBaseHolderManager = new HolderFocusBannerManager();
                    break;
                case AbstractTemplateFactory.TEMPLATE_ID_TOPIC: // horizontal topic list
                    mBaseHolderManager = new HolderHorTopicListManager();
                    break;
                case AbstractTemplateFactory.TEMPLATE_ID_HORLISTVIEW: // horizontal column list
                    mBaseHolderManager = new HolderHorColumnListManager();
                    break;
                case AbstractTemplateFactory.TEMPLATE_ID_FOOTER: // footer
                    mBaseHolderManager = new HolderFooterManager();
                    break;
                default:
                    mBaseHolderManager = new HolderHorColumnListManager();
                    break;

            }
            mBaseHolderManager.setImageWorker(mRequestManager);
            mBaseViewHolder = mBaseHolderManager.getHolder();
            // Recycled rows are read back with getTag and cast to BaseViewHolder, so the view
            // returned here must carry its holder as its tag.
            convertView = mBaseHolderManager.initView(mContext,
                    convertView, mBaseViewHolder);
        } else {
            // For a recycled view, the holder links back to the manager that built it, so no new
            // manager is created.
            mBaseViewHolder = (BaseChannelHolderManager.BaseViewHolder) convertView.getTag();
            mBaseHolderManager = mBaseViewHolder.getBaseHolderManager();
        }

        // Skips positions past the current list and null models, which leaves the row showing its
        // previous content.
        if (getCount() > position) {
            RecommendModel mChannelCellInfo = mColumnList.get(position);
            if (mChannelCellInfo != null) {
                //template type
                switch (type) {
                    // Each case picks the size pair handed to initData: gallery uses the
                    // two-across size, topic the banner size, and column list the portrait size.
                    case AbstractTemplateFactory.TEMPLATE_ID_GALLERY:
                        mBaseHolderManager.initData(mContext,
                                mBaseViewHolder, mChannelCellInfo, position
                                , mLandImgWidth
                                , mLandImgHeight
                                , mListView);
                        break;
                    case AbstractTemplateFactory.TEMPLATE_ID_TOPIC:
                        mBaseHolderManager.initData(mContext,
                                mBaseViewHolder, mChannelCellInfo, position
                                , mBannerLandImgWidth
                                , mBannerLandImgHeight
                                , mListView);
                        break;
                    case AbstractTemplateFactory.TEMPLATE_ID_HORLISTVIEW:
                        mBaseHolderManager.initData(mContext,
                                mBaseViewHolder, mChannelCellInfo, position
                                , mPortImgWidth
                                , mPortImgHeight
                                , mListView);
                        break;
                    // Footer rows and unknown types both use the two-across size.
                    case AbstractTemplateFactory.TEMPLATE_ID_FOOTER:
                        mBaseHolderManager.initData(mContext,
                                mBaseViewHolder, mChannelCellInfo, position
                                , mLandImgWidth
                                , mLandImgHeight
                                , mListView);
                        break;
                    default:
                        mBaseHolderManager.initData(mContext,
                                mBaseViewHolder, mChannelCellInfo, position
                                , mLandImgWidth
                                , mLandImgHeight
                                , mListView);
                        break;
                }
            }
        }

        return convertView;
    }
}
