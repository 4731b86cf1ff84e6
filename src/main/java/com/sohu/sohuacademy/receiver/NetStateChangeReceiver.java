/*
 * Tracks the device's network type and turns system connectivity broadcasts into an in-app local
 * broadcast, sent only when the type has actually changed. The constructor seeds the last-known
 * type. Each CONNECTIVITY_ACTION then refreshes it through NetworkUtils, compares it with the
 * stored value, and publishes ACTION_NET_STATE_CHANGE carrying both the old and the new type.
 * Listeners must register with LocalBroadcastManager to receive it.
 */
package com.sohu.sohuacademy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.NetworkUtils;
import com.sohu.sohuacademy.system.AppConstants;

/** 
 * 网络切换监听者**/
public class NetStateChangeReceiver extends BroadcastReceiver {
    private static final String TAG = NetStateChangeReceiver.class.getSimpleName();
    /**
     * Extra keys on the local broadcast; both hold int network types.
     */
    public static final String OLD_NETWORK_TYPE = "old_network_type";
    public static final String NEW_NETWORK_TYPE = "new_network_type";

    /**
     * Last type seen, kept between broadcasts; it is the "old" value for the next change.
     */
    private int networkType;

    public NetStateChangeReceiver(Context context) {
        // 注意在这初始化
        NetworkUtils.initNetworkType(context);
        networkType = NetworkUtils.getNetworkType(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Snapshot taken before the refresh, so the extra carries the previous type rather than
        // the new one.
        int oldNetworkType = networkType;

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Same init-then-get order as in the constructor, so the read reflects the current
            // connection.
            NetworkUtils.initNetworkType(context);
            networkType = NetworkUtils.getNetworkType(context);
            // Repeated connectivity broadcasts with an unchanged type send nothing.
            if (networkType != oldNetworkType) {
                Intent localIntent = new Intent(AppConstants.ACTION_NET_STATE_CHANGE);
                localIntent.putExtra(OLD_NETWORK_TYPE, oldNetworkType);
                localIntent.putExtra(NEW_NETWORK_TYPE, networkType);

                // 0 表示无网络
                if (networkType != NetworkUtils.NETWORK_TYPE_NONE) {
                    LogUtils.d(TAG, "当前用的是:" + NetworkUtils.getNetworkStringByType(networkType) + "网络");
                } else {
                    LogUtils.d(TAG, "当前无网络");
                }

                // Local broadcast, so only receivers registered in this app's process see it.
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
            }
        }
    }
}
