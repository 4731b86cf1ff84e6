/*
 * Wraps calls to the MvSdkJar SDK for login, content lists, content detail and playback
 * authorisation. Each call fills in the channel id and app id from AppConfigHelper, the fixed
 * package name "com.sohu.sohuacademy" and the mobile key from PreferenceTools. It passes the
 * caller's Handler to the SDK and returns the SDK's int result unchanged. Id arguments are turned
 * into strings before the call. The shorter overloads fill in a default page, page size or rate.
 */
package com.sohu.sohuacademy.http;

import android.content.Context;
import android.os.Handler;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.cmcc.cmvsdk.main.MvSdkJar;
import com.sohu.sohuacademy.preference.PreferenceTools;
import com.sohu.sohuacademy.system.AppConfigHelper;

public class VideoDataRequestUtils {

    /**
     * Reads the mobile key from preferences on every call, so a key stored after login takes
     * effect on the next request.
     */
    public static int doLogin(Context context, Handler handler) {

        LogUtils.d(TAG, "request Video list");
        return MvSdkJar.doLogin(context, AppConfigHelper.getChannelId(), AppConfigHelper.getAppId(),
                "com.sohu.sohuacademy", PreferenceTools
                        .getMobileKey(context), handler);
    }

    public static int requestVideoSeriesList(Context context, long nodeId, int pageIdx , int pageSize , Handler handler) {
        LogUtils.d(TAG, "request Video list");
        return MvSdkJar.getContentList(context, String.valueOf(nodeId),
                AppConfigHelper.getChannelId(), AppConfigHelper.getAppId(), "com.sohu.sohuacademy", pageIdx, pageSize,
                PreferenceTools.getMobileKey(context), handler);
    }

    public static int requestVideoSeriesList(Context context, long nodeID, Handler handler) {
        // Uses page 1 and a page size of 1024 to fetch the list in a single page.
        return requestVideoSeriesList(context, nodeID, DEFAULT_PAGE_INDEX, 1024, handler);
    }

    public static int requestVideoSingleDetail(Context context, long nodeId, long contentId, Handler handler) {
        return MvSdkJar.getContentDetail(context, String.valueOf(nodeId),String.valueOf(contentId),
                AppConfigHelper.getChannelId(), AppConfigHelper.getAppId(), "com.sohu.sohuacademy",
                PreferenceTools.getMobileKey(context), handler);
    }

    /**
     * For non-null strings String.valueOf returns the same text; a null id is sent as the string
     * "null".
     */
    public static int requestVideoSingleDetail(Context context, String nodeId, String contentId, Handler handler) {
        LogUtils.d(TAG, "request Video single");
        return MvSdkJar.getContentDetail(context, String.valueOf(nodeId),String.valueOf(contentId),
                AppConfigHelper.getChannelId(), AppConfigHelper.getAppId(), "com.sohu.sohuacademy",
                PreferenceTools.getMobileKey(context), handler);
    }

    /**
     * Only context, nodeId, contentId and handler are passed on; the other parameters do not reach
     * the SDK, so this call is the same as the four-argument overload, with rate HIGH_RATE, 4 and
     * 1 as the fixed numeric arguments.
     */
    public static int videoDoAuth(Context context, long nodeId, long contentId, String liveId,
            int playerType, String rate, int getUrl, String key, Handler handler) {
    	return MvSdkJar.doAuth(context, "YOUR_PARTNER_ID", String.valueOf(nodeId), String.valueOf(contentId),
    			null, 4, HIGH_RATE,
                AppConfigHelper.getChannelId(), AppConfigHelper.getAppId(), "com.sohu.sohuacademy", 1,
                PreferenceTools.getMobileKey(context), "", "", handler);
    }

    public static int videoDoAuth(Context context, long nodeId, long contentId, Handler handler) {
    	return MvSdkJar.doAuth(context, "YOUR_PARTNER_ID", String.valueOf(nodeId), String.valueOf(contentId),
    			null, 4, HIGH_RATE,
                AppConfigHelper.getChannelId(), AppConfigHelper.getAppId(), "com.sohu.sohuacademy", 1,
                PreferenceTools.getMobileKey(context), "", "", handler);
    }

    /**
     * Same as the default overload except that the caller's rate string goes in place of
     * HIGH_RATE.
     */
    public static int videoDoAuth(Context context, long nodeId, long contentId, String rate, Handler handler) {
    	return MvSdkJar.doAuth(context, "YOUR_PARTNER_ID", String.valueOf(nodeId), String.valueOf(contentId),
    			null, 4, rate,
                AppConfigHelper.getChannelId(), AppConfigHelper.getAppId(), "com.sohu.sohuacademy", 1,
                PreferenceTools.getMobileKey(context), "", "", handler);
    }

    public static int videoDoAuth(Context context, String nodeId, String contentId, Handler handler) {
    	// The nodeId argument is not used; the fixed node value "-99" and the fixed rate "3",
    	// equal to HIGH_RATE, are sent.
    	return MvSdkJar.doAuth(context, "YOUR_PARTNER_ID", "-99", contentId,
    			null, 4, "3",
                AppConfigHelper.getChannelId(), AppConfigHelper.getAppId(), "com.sohu.sohuacademy", 1,
                PreferenceTools.getMobileKey(context), "", "", handler);
    }

    public static int videoDoAuth(Context context, String nodeId, String contentId, String rate, Handler handler) {
        LogUtils.d(TAG, "videoDoAuth rate is " + rate);
    	// As in the three-id String overload, the node is fixed at "-99" and only contentId and
    	// rate come from the caller.
    	return MvSdkJar.doAuth(context, "YOUR_PARTNER_ID", "-99", contentId,
    			null, 4, rate,
                AppConfigHelper.getChannelId(), AppConfigHelper.getAppId(), "com.sohu.sohuacademy", 1,
                PreferenceTools.getMobileKey(context), "", "", handler);
    }

    public static final int DEFAULT_PAGE_INDEX = 1;
    /**
     * Static fields are set when the class is loaded, before any method runs, so TAG is ready even
     * though it is declared below its uses.
     */
    private static String TAG = VideoDataRequestUtils.class.getSimpleName();

    /**
     * The rate codes are passed as strings; HIGH_RATE is the default in the overloads that take no
     * rate.
     */
    public static String HIGH_RATE = "3";
    public static String SUPER_HIGH_RATE = "4";
    public static String ORIGINAL_RATE = "5";

}
