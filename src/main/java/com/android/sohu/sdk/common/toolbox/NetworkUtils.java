/*
 * Classifies connectivity as none, Wi-Fi, a mobile generation or unknown, and reports online and
 * Wi-Fi state, the WAP proxy host and the Wi-Fi MAC. Each query goes through one helper that turns
 * a null context or a failed service lookup into "no network". Only the type code is cached:
 * getNetworkType computes it once, and only a later initNetworkType call refreshes it. isOnline,
 * isWifi and getHostByWap always read the live state instead.
 */
package com.android.sohu.sdk.common.toolbox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Network state from the active NetworkInfo. Every method returns a safe default instead of
 * throwing (no context, no service, missing permission).
 */
public class NetworkUtils {
    /** No connected network. */
    public static final int NETWORK_TYPE_NONE = 0;
    /**
     * The codes 1 to 5 each map to one label in getNetworkStringByType.
     */
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_2G = 2;
    public static final int NETWORK_TYPE_3G = 3;
    public static final int NETWORK_TYPE_4G = 4;
    public static final int NETWORK_TYPE_5G = 5;
    /** Connected, but neither Wi-Fi nor a known mobile generation. */
    public static final int NETWORK_TYPE_UNKNOWN = 6;

    private static final String MAC_PLACEHOLDER = "02:00:00:00:00:00";

    /**
     * -1 means not computed yet. Because nothing resets it, getNetworkType keeps returning the
     * first result until initNetworkType runs again. Two threads may both compute it at once; each
     * writes a complete value.
     */
    private static volatile int sNetworkType = -1;

    /**
     * Computes the current network type and caches it for getNetworkType.
     */
    public static void initNetworkType(Context context) {
        sNetworkType = computeNetworkType(context);
    }

    /**
     * The cached network type (0 means no network), computed first if nothing is cached.
     */
    public static int getNetworkType(Context context) {
        // The -1 sentinel is the only value below 0, so any cached result, including 0 for no
        // network, is reused.
        if (sNetworkType < 0) {
            initNetworkType(context);
        }
        return sNetworkType;
    }

    /**
     * NONE and any value outside 0 to 5 get fixed non-Latin labels. UNKNOWN (6) and the uncomputed
     * -1 both fall to the default label.
     */
    public static String getNetworkStringByType(int type) {
        switch (type) {
            case NETWORK_TYPE_NONE:
                return "无";
            case NETWORK_TYPE_WIFI:
                return "WIFI";
            case NETWORK_TYPE_2G:
                return "2G";
            case NETWORK_TYPE_3G:
                return "3G";
            case NETWORK_TYPE_4G:
                return "4G";
            case NETWORK_TYPE_5G:
                return "5G";
            default:
                return "未知";
        }
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Requires both a connected state and the Wi-Fi type. A connecting or disconnected Wi-Fi
        // network gives false.
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The proxy host the system sets for a connected mobile (WAP) network, or "" when there is
     * none.
     */
    @SuppressWarnings("deprecation")
    public static String getHostByWap(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // The proxy host is only consulted on a connected mobile network. On Wi-Fi or offline the
        // result is always "".
        if (info == null || !info.isConnected()
                || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        // Proxy.getDefaultHost is deprecated and returns null when no proxy is set, so that case
        // is normalised to "".
        String host = Proxy.getDefaultHost();
        return host == null ? "" : host;
    }

    /**
     * The Wi-Fi MAC address as "aa:bb:cc:dd:ee:ff", or "" when it cannot be read or is the
     * constant placeholder reported since Android 6.
     */
    public static String getLocalMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // The Wi-Fi service is looked up on the application context when one exists, rather
            // than on the caller's context.
            Context appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            String mac = wifiInfo == null ? null : wifiInfo.getMacAddress();
            // The fixed placeholder is treated like a missing address, so callers see "" instead
            // of a value every device would share.
            if (mac == null || MAC_PLACEHOLDER.equals(mac)) {
                return "";
            }
            return mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Decides in order: not connected gives NONE, Wi-Fi gives WIFI, mobile is refined by subtype,
     * and anything else, such as Ethernet, gives UNKNOWN.
     */
    private static int computeNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_TYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return getMobileType(info.getSubtype());
        }
        return NETWORK_TYPE_UNKNOWN;
    }

    /**
     * Maps the TelephonyManager subtype to a generation. For example, HSPAP is 3G, LTE is 4G, NR
     * is 5G, and IWLAN is also counted as 4G. Subtypes not listed, including NETWORK_TYPE_UNKNOWN,
     * give UNKNOWN (6).
     */
    private static int getMobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_TYPE_5G;
            default:
                return NETWORK_TYPE_UNKNOWN;
        }
    }

    /**
     * Returns null both when there is no active network and when the lookup fails, and every
     * caller reads null as offline.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
