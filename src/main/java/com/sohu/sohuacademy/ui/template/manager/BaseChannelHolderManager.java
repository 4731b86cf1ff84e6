/*
 * Defines the contract for one kind of channel list row: getHolder creates a holder tied to its
 * manager, initView inflates the row and fills that holder, and initData binds a RecommendModel to
 * it. Subclasses share an image loader through getImageWorker, which returns null until
 * setImageWorker is called.
 */
package com.sohu.sohuacademy.ui.template.manager;

import android.content.Context;
import android.view.View;

import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.sohuacademy.model.RecommendModel;

public abstract class BaseChannelHolderManager {

    public abstract View initView(Context mContext, View convertView, BaseViewHolder viewHolder);

    public abstract void initData(Context mContext, BaseViewHolder viewHolder,
                                  RecommendModel model, int position, int width, int height, View listView);

    public abstract BaseViewHolder getHolder();

    /**
     * As an inner class, each holder also carries the manager instance that created it, and
     * getBaseHolderManager returns that same manager.
     */
    public abstract class BaseViewHolder {
        private BaseChannelHolderManager mBaseHolderManager = null;

        public BaseViewHolder(BaseChannelHolderManager manager) {
            mBaseHolderManager = manager;
        }

        public BaseChannelHolderManager getBaseHolderManager() {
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
