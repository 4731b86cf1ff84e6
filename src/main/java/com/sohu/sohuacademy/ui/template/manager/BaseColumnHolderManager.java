/*
 * Defines the same row contract as the channel managers, but for ColumnListModel data. getHolder
 * makes a holder bound to this manager, initView inflates a row into it, and initData binds a
 * model, position and size. The shared image loader stays null until setImageWorker is called.
 */
package com.sohu.sohuacademy.ui.template.manager;

import android.content.Context;
import android.view.View;

import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.sohuacademy.model.ColumnListModel;

public abstract class BaseColumnHolderManager {

    public abstract View initView(Context mContext, View currentView, BaseViewHolder viewHolder);

    public abstract void initData(Context mContext, BaseViewHolder viewHolder,
                                  ColumnListModel model, int position, int width, int height, View listView);

    public abstract BaseViewHolder getHolder();

    /**
     * Holders reach their manager through getBaseHolderManager, which returns the instance passed
     * to the constructor.
     */
    public abstract class BaseViewHolder {
        private BaseColumnHolderManager mBaseHolderManager = null;

        public BaseViewHolder(BaseColumnHolderManager manager) {
            mBaseHolderManager = manager;
        }

        public BaseColumnHolderManager getBaseHolderManager() {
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
