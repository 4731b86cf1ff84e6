/*
 * Binds one recommendation row: a titled horizontal list of up to four topic items, plus a "more"
 * link that opens the full topic list. initView inflates the row layout, collects its views into a
 * ViewHolder and sets that holder as the view's tag. initData casts the holder back and passes the
 * model through bindMatchViewData to setDataToHolder, which fills the adapter, sets the title,
 * toggles the more link and wires its click. The adapter lives on the manager rather than the
 * holder, so it is created on the first bind and reused by every later bind.
 */
package com.sohu.sohuacademy.ui.template.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.ui.activity.TopicListActivity;
import com.sohu.sohuacademy.ui.adapter.RecommendTopicListAdapter;
import com.sohu.sohuacademy.ui.controller.HorListViewController;
import com.sohu.sohuacademy.util.CommonUtils;

import java.util.ArrayList;

/**
 * 横向列表模版
 */
public class HolderHorTopicListManager extends BaseChannelHolderManager {
    private static final String TAG = HolderHorTopicListManager.class.getSimpleName();

    /**
     * Shown in place of the column name when the name is null or empty.
     */
    protected static final String TAG_BLANK = "";

    /**
     * Created on the first setDataToHolder call and attached to that call's horizontal list; later
     * calls clear and refill this same instance instead of building a new one.
     */
    private RecommendTopicListAdapter mAdapter;

    public HolderHorTopicListManager() {
        super();
    }

    @Override
    public View initView(Context context, View convertView, BaseViewHolder mBaseViewHolder) {
        ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
        // The incoming convertView is always replaced by a fresh inflation, so every call builds
        // new views; with a null parent the root's layout params are not resolved against a
        // parent.
        convertView = LayoutInflater.from(context).inflate(R.layout.listitem_land_topic_list,null);
        mViewHolder.mHorListView = (HorListViewController) convertView.findViewById(R.id.hor_listview);
        mViewHolder.mColumnTitle = (TextView) convertView.findViewById(R.id.colmun_title);
        mViewHolder.mMoreTitle = (TextView) convertView.findViewById(R.id.more_title);
        mViewHolder.view_more = convertView.findViewById(R.id.view_more);
        // Tagging the row with the holder is what lets initData receive this same holder and cast
        // it back to ViewHolder.
        convertView.setTag(mViewHolder);
        return convertView;
    }

    @Override
    public void initData(Context context,   BaseViewHolder mBaseViewHolder,
                         RecommendModel mChannelCellInfo, int position, int width, int height, View listview) {
        ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
        // Width, height and listview are not used by this template.
        bindMatchViewData(context, position, mViewHolder, mChannelCellInfo);
    }

    @Override
    public BaseViewHolder getHolder() {
        return new ViewHolder(this);
    }

    /**
     * Holds the views found in initView; mHorAdapter is never assigned here, and binding goes
     * through the manager-level mAdapter instead.
     */
    class ViewHolder extends BaseViewHolder {

        protected RecommendTopicListAdapter mHorAdapter;
        protected HorListViewController mHorListView;

        protected TextView mColumnTitle;
        protected TextView mMoreTitle;

        protected View view_more;

        public ViewHolder(BaseChannelHolderManager mBaseHolderManager) {
            super(mBaseHolderManager);
        }
    }

    /**
     * 设置列表数据
     */
    private void bindMatchViewData(Context context, int position, ViewHolder viewHolder, RecommendModel mChannelCellInfo) {
        // A null model or empty contents skips binding entirely, so the row's views keep whatever
        // they showed before.
        if ((null != mChannelCellInfo) && !ListUtils.isEmpty(mChannelCellInfo.getContents())) {
            ArrayList<NewContentModel> videoList = mChannelCellInfo.getContents();
            setDataToHolder(context, position, viewHolder, mChannelCellInfo, videoList);
        }
    }

    public void setDataToHolder(Context context, int position, ViewHolder viewHolder, RecommendModel channelCellInfo, ArrayList<NewContentModel> videolist) {

        //最多显示4个
        if(!ListUtils.isEmpty(videolist)&&videolist.size()>4){
            ArrayList<NewContentModel> temp = new ArrayList<NewContentModel>();
            for (int i=0;i<4;i++){
                temp.add(videolist.get(i));
            }
            videolist = temp;
        }
        // Both branches clear the adapter, add the trimmed items, then hand it the whole model;
        // only the first call also attaches the new adapter to this holder's list.
        if (mAdapter == null) {
            mAdapter = new RecommendTopicListAdapter(context, viewHolder.mHorListView);

            viewHolder.mHorListView.setAdapter(mAdapter);

            mAdapter.clear();

            mAdapter.addAll(videolist);

            mAdapter.addDataList(channelCellInfo);

        } else {
            mAdapter.clear();

            mAdapter.addAll(videolist);

            mAdapter.addDataList(channelCellInfo);
        }

        // The more link follows the model's total count, not the size of the shown list: a total
        // of 5 with 4 shown reveals it, while exactly 4 hides it.
        int realNum = channelCellInfo.getTotalCount();
        if(realNum > 4){
            viewHolder.mMoreTitle.setVisibility(View.VISIBLE);
            viewHolder.view_more.setVisibility(View.VISIBLE);
            viewHolder.mMoreTitle.setText("更多");
        }else {
            viewHolder.mMoreTitle.setVisibility(View.GONE);
            viewHolder.view_more.setVisibility(View.GONE);
        }

        viewHolder.mColumnTitle.setText(TextUtils.isEmpty(channelCellInfo.getName()) ? TAG_BLANK : channelCellInfo.getName());

        // The trimmed list is passed along, but the listener only reads the model's id and name.
        setOnClickEvent(context, position, viewHolder, videolist, channelCellInfo);

    }

    private void setOnClickEvent(final Context mContext, final int position, ViewHolder viewHolder, ArrayList<NewContentModel> videolist, final RecommendModel channelCellInfo) {

        viewHolder.mMoreTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive too soon after the previous one, as judged by CommonUtils, are
                // dropped and logged.
                if (CommonUtils.isFastFrequentlyClick()) {
                    LogUtils.e(TAG, "onClick event is frequently click...");
                    return;
                }
                LogUtils.d(TAG, "    more name " + channelCellInfo.getName());


                // Opens the full topic list for this column using the model's id and name.
                TopicListActivity.startActivity(mContext,channelCellInfo.getId(),channelCellInfo.getName());

            }
        });
    }
}
