package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Part of the small replacement for the xUtils HTTP download API (not served here): one running
 * download. pause() and cancel() stop it; callbacks are posted to the main thread, progress at most
 * every 100 ms and once at the end.
 */
public class HttpHandler<T> extends Thread {

    private final String url;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped = false;
    private volatile HttpURLConnection connection;

    public HttpHandler(String url, File target, boolean autoResume, RequestCallBack<T> callBack) {
        super("HttpHandler");
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.callBack = callBack;
    }

    public void pause() {
        cancel();
    }

    /**
     * Once stopped, post drops every callback, so a paused or cancelled download reports nothing
     * more. xUtils calls onCancelled, which this stub's RequestCallBack does not have.
     */
    public void cancel() {
        stopped = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public void run() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        try {
            long done = autoResume && target.isFile() ? target.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416) {
                finish(done, done);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(new HttpException(code, conn.getResponseMessage()));
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long length = conn.getContentLength();
            long total = length < 0 ? -1 : done + length;
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buf = new byte[8192];
                long last = 0;
                int n;
                while (!stopped && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - last >= 100) {
                        last = now;
                        progress(total, done);
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            if (!stopped) {
                finish(total < 0 ? done : total, done);
            }
        } catch (IOException e) {
            if (!stopped) {
                fail(new HttpException(0, e.toString()));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void finish(long total, long done) {
        progress(total, done);
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>((T) target));
            }
        });
    }

    private void progress(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void fail(final HttpException error) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    private void post(Runnable r) {
        if (!stopped) {
            mainHandler.post(r);
        }
    }
}
