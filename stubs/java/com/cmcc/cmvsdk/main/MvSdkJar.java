package com.cmcc.cmvsdk.main;

import android.content.Context;
import android.os.Handler;

import com.sohu.sohuacademy.http.DataHostUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the China Mobile video SDK, which can't be had here. Only the members the app calls.
 * Content (list, detail, recommendations) is a small working replacement: it asks the stand-in API
 * server under the mobile_key host and hands on the JSON the server computes (62/72 for an unknown
 * id, 63/73 for any other refusal, 150 when the server can't be reached). Sign-in is a plain
 * stand-in that succeeds. Play authorisation is billing: it answers unpaid (34, fee required) and
 * never a play URL, unless a test's own call has set the content paid with setContentPaid.
 * Every call answers on the given Handler with the SDK's message codes and returns 0 (accepted).
 */
public class MvSdkJar {

    private static final Set<String> sPaidContents = new HashSet<String>();

    /**
     * Test hook only: marks a content as paid, so doAuth answers with its play URL.
     */
    public static synchronized void setContentPaid(String contentId, boolean paid) {
        if (paid) {
            sPaidContents.add(contentId);
        } else {
            sPaidContents.remove(contentId);
        }
    }

    private static synchronized boolean isPaid(String contentId) {
        return sPaidContents.contains(contentId);
    }

    public static int init(Context context, int mode, String extra) {
        return 0;
    }

    public static int getContentList(Context context, String nodeId, String channelId, String appId,
            String pkg, int pageIdx, int pageSize, String key, Handler handler) {
        request(handler, "/contentList?nodeId=" + encode(nodeId) + "&page=" + pageIdx + "&size=" + pageSize,
                61, 62, 63, null);
        return 0;
    }

    public static int getContentDetail(Context context, String nodeId, String contentId, String channelId,
            String appId, String pkg, String key, Handler handler) {
        String query = "nodeId=" + encode(nodeId) + "&contentId=" + encode(contentId);
        request(handler, "/contentDetail?" + query, 71, 72, 73, "/recommend?" + query);
        return 0;
    }

    /**
     * Sign-in: always succeeds (11).
     */
    public static int doLogin(Context context, String channelId, String appId, String pkg, String key,
            Handler handler) {
        send(handler, 11, null);
        return 0;
    }

    /**
     * Billing: 34 (fee required) unless the content was set paid by a test; then 22 with the play
     * URL of the asked rate.
     */
    public static int doAuth(Context context, String partnerId, String nodeId, String contentId, String liveId,
            int playerType, String rate, String channelId, String appId, String pkg, int getUrl, String key,
            String ext1, String ext2, Handler handler) {
        if (!isPaid(contentId)) {
            send(handler, 34, null);
            return 0;
        }
        request(handler, "/playUrl?contentId=" + encode(contentId) + "&rate=" + encode(rate), 22, 23, 23, null);
        return 0;
    }

    /**
     * GETs path from the mobile_key host on a worker thread and posts okCode with the body,
     * failedCode for an unknown id (404), invalidCode for any other answer, or 150 when the server
     * can't be reached; then, for a good answer, GETs followPath and posts it as 200.
     */
    private static void request(final Handler handler, final String path, final int okCode, final int failedCode,
            final int invalidCode, final String followPath) {
        new Thread("MvSdkJar") {
            @Override
            public void run() {
                try {
                    int[] status = new int[1];
                    String body = get(path, status);
                    send(handler, body != null ? okCode : status[0] == 404 ? failedCode : invalidCode, body);
                    if (body != null && followPath != null) {
                        String follow = get(followPath, status);
                        if (follow != null) {
                            send(handler, 200, follow);
                        }
                    }
                } catch (IOException e) {
                    send(handler, 150, null);
                }
            }
        }.start();
    }

    /**
     * Returns the body of a 200 answer, or null for any other status, which it leaves in status[0].
     */
    private static String get(String path, int[] status) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(DataHostUtils.getMvHost() + path).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            status[0] = conn.getResponseCode();
            if (status[0] != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void send(Handler handler, int what, String obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
