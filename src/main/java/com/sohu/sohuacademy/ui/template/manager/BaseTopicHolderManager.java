/*
 * Defines the row contract for topic lists, which bind RecommendModel data. getHolder, initView
 * and initData are used in that order for each row. getImageWorker returns null until
 * setImageWorker runs. HolderHorTopicBannerManager calls the worker without checking for null, so
 * the worker must be set before that manager binds data.
 */
package com.sohu.sohuacademy.ui.template.manager;

import android.content.Context;
import android.view.View;

import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.sohuacademy.model.RecommendModel;

public abstract class BaseTopicHolderManager {
	
	public abstract View initView(Context mContext, View convertView, BaseViewHolder viewHolder);

	public abstract void initData(Context mContext, BaseViewHolder viewHolder, RecommendModel model, int position, int width, int height, View listView);

	public abstract BaseViewHolder getHolder();

	public abstract class BaseViewHolder {
		private BaseTopicHolderManager mBaseHolderManager = null;

		public BaseViewHolder(BaseTopicHolderManager manager) {
			mBaseHolderManager = manager;
		}

		public BaseTopicHolderManager getBaseHolderManager() {
			return mBaseHolderManager;
		}
	}

	private RequestManagerEx mImageWorker = null;

	public RequestManagerEx getImageWorker() {
		return mImageWorker;
	}

	public void setImageWorker(RequestManagerEx mImageWorker) {
		this.mImageWorker = mImageWorker;
	}

}
