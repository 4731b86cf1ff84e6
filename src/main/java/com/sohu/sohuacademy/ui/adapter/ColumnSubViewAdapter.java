/*
 * Feeds a pull-to-refresh ListView with column rows, where each row is a ColumnListModel drawn by
 * a holder manager chosen from its template type. Rows are replaced, prepended or appended through
 * the add methods, and each of them calls notifyDataSetChanged. clearDataList also empties every
 * row's result list and cancels pending image loads. One RequestManagerEx is shared by all holder
 * managers, and the cell image size is computed once from the screen's shorter side.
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
import com.sohu.sohuacademy.model.ColumnListModel;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.ui.template.factory.AbstractTemplateFactory;
import com.sohu.sohuacademy.ui.template.manager.BaseColumnHolderManager;
import com.sohu.sohuacademy.ui.template.manager.HolderPortColumnDetailListManager;
import com.sohu.sohuacademy.ui.view.PullRefreshView;

import java.util.ArrayList;

public class ColumnSubViewAdapter extends BaseAdapter{
	private static final String TAG = ColumnSubViewAdapter.class.getSimpleName();
	
	/**
	 * Shared image loader handed to every holder manager; clearDataList cancels all of its image
	 * requests.
	 */
	private RequestManagerEx mRequestManager;
	//图片相关
	private int mPortImgWidth;
	private int mPortImgHeight;
	
	private ArrayList<ColumnListModel> mColumnList = new ArrayList<ColumnListModel>();
	private Context mContext;
	private final ListView mListView;
	
	public ColumnSubViewAdapter(Context context,PullRefreshView listview) {
		mRequestManager = new RequestManagerEx();
		mContext = context;
		mListView = listview;
		initImageSize(mContext);
	}
	
	private void initImageSize(Context context) {
		DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
		int width = disMetrics.widthPixels;
		// Using the shorter side gives the same size in either orientation.
		if(disMetrics.widthPixels > disMetrics.heightPixels) {
			width = disMetrics.heightPixels;
		}
		// Fits three images per row with four 6dp gaps; for example, a 1080px screen where 6dp is
		// 18px gives (1080 - 72) / 3 = 336px.
		mPortImgWidth = (width - DisplayUtils.dipToPx(context, 6.0F)*4)/3;
		// Height is width * 11 / 8 through the shift: 336 * 11 = 3696, and 3696 >> 3 = 462px.
		mPortImgHeight = mPortImgWidth * 11 >> 3;
		
		LogUtils.d(TAG, "mPortImgWidth  ================  " + mPortImgWidth
				+ "   mPortImgHeight  ============= " + mPortImgHeight);
	}
	
	/***
	 * 添加数据列表
	 * @param columnList
	 */
	public void addDataToList(ArrayList<ColumnListModel> columnList) {
		// Replaces the whole list; the adapter keeps its own ArrayList, so later changes to the
		// caller's list do not alter the rows, though the model objects are shared.
		mColumnList.clear();
		mColumnList.addAll(columnList);
		notifyDataSetChanged();
	}
	
	public void resetListData() {
		mColumnList.clear();
		notifyDataSetChanged();
	}
	
	public boolean isListEmpty(){
		return ListUtils.isEmpty(mColumnList);
	}
	
	public ArrayList<ColumnListModel> getData() {
		return mColumnList;
	}
	
	/**
	 * 清除列表数据，并停止加载
	 */
	public void clearDataList(){
		// Each row's results list is cleared in place, so anyone else still holding those models
		// sees them empty too.
		if (!ListUtils.isEmpty(mColumnList)) {
			for (ColumnListModel model : mColumnList) {
				if (!ListUtils.isEmpty(model.getResults())) {
					ArrayList<NewContentModel> tempList = model.getResults();
					tempList.clear();
				}
			}
			mColumnList.clear();
		}
		notifyDataSetChanged();
		if(mRequestManager != null){
			mRequestManager.cancelAllImageRequest();
		}
	}
	
	/***
	 * 添加到头部
	 * @param list
	 */
	public void addHeadDataList(ArrayList<ColumnListModel> list) {
		// The list is cleared before inserting at index 0, so the result holds only list, the same
		// as addDataToList.
		mColumnList.clear();
		mColumnList.addAll(0, list);
		notifyDataSetChanged();
	}
	
	/***
	 * 添加到尾部
	 * @param list
	 */
	public void addFootDataList(ArrayList<ColumnListModel> list) {
		mColumnList.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewType(int position) {
		// ListView requires each returned type to lie in 0 to TEMPLATE_COUNT - 1, matching
		// getViewTypeCount.
		return ListUtils.isEmpty(mColumnList) ? 0 : mColumnList.get(position).getTemplateType();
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
		// Returns the stored element, null when a null was stored; an out-of-range position throws
		// from ArrayList.get.
		return mColumnList.get(position) != null ? mColumnList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		BaseColumnHolderManager mBaseHolderManager;
		BaseColumnHolderManager.BaseViewHolder mBaseViewHolder;
		
		// Every template type maps to HolderPortColumnDetailListManager. On reuse, the holder is
		// read back from the view's tag and yields its own manager.
		if (null == convertView) {
			switch (type) {
			case AbstractTemplateFactory.TEMPLATE_ID_PORT_THREE:
				mBaseHolderManager = new HolderPortColumnDetailListManager();
				break;
			default:
				mBaseHolderManager = new HolderPortColumnDetailListManager();
				break;

			}
			mBaseHolderManager.setImageWorker(mRequestManager);
			mBaseViewHolder = mBaseHolderManager.getHolder();
			convertView = mBaseHolderManager.initView(mContext, convertView, mBaseViewHolder);
		} else {
			mBaseViewHolder = (BaseColumnHolderManager.BaseViewHolder) convertView.getTag();
			mBaseHolderManager = mBaseViewHolder.getBaseHolderManager();
		}
		// Binds with the precomputed image size and the list view. A null row leaves the recycled
		// view showing whatever it last bound.
		if(getCount() > position){
			ColumnListModel mChannelCellInfo = mColumnList.get(position);
			if (mChannelCellInfo != null) {
				switch (type) {

				case AbstractTemplateFactory.TEMPLATE_ID_PORT_THREE:
					
					mBaseHolderManager.initData(mContext, mBaseViewHolder,mChannelCellInfo, position, mPortImgWidth, mPortImgHeight,mListView);
					break;
				default:
					mBaseHolderManager.initData(mContext, mBaseViewHolder,mChannelCellInfo, position, mPortImgWidth, mPortImgHeight,mListView);
					break;
				}
			}
		}
		
		return convertView;
	}
}
