package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Part of the small replacement for the xUtils HTTP download API (not served here): the callbacks of
 * a request, all called on the main thread.
 */
public abstract class RequestCallBack<T> {

    /**
     * Unlike xUtils, there is no onCancelled here.
     */
    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
