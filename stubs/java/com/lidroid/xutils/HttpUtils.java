package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Part of the small replacement for the xUtils HTTP download API (not served here): starts downloads
 * over HttpURLConnection.
 */
public class HttpUtils {

    /**
     * Downloads url into target on a worker thread. With autoResume an existing partial file is
     * continued with a Range request. autoRename (naming the file after the server's
     * Content-Disposition) is not supported: the file always lands at target.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(url, new File(target), autoResume, callBack);
        handler.start();
        return handler;
    }
}
