/*
 * App-wide constants: storage paths built from the SD card path, request and result codes, page
 * sizes, service identifiers and default config values. A few identity fields are not literals;
 * they are read from AppConfigHelper when this class is first initialized.
 */
package com.sohu.sohuacademy.system;

import com.android.sohu.sdk.common.toolbox.StorageUtils;

/**
 * 常量类
 */
public class AppConstants {

    /**
     * Evaluated once at class initialization, like every path below it.
     */
    public static final String SD_CARD_DIRECTORY = StorageUtils.getSdCardPath();

    /**
     * Plain concatenation with no separator added, so it relies on getSdCardPath ending in a
     * slash. For example, "/sdcard/" gives "/sdcard/sohu/SohuTv/".
     */
    public static final String APP_ROOT_DIRECTORY = SD_CARD_DIRECTORY + "sohu/SohuTv/";

    /**
     * Folder where CrashHandler writes crash trace files.
     */
    public static final String APP_TRACE_DIRECTORY = APP_ROOT_DIRECTORY + "trace/";

    public static final String ACTION_LOGIN = "action_login";

    public static final String PACKAGE_NAME = "com.sohu.sohuacademy";

    /**
     * 闯关记录最多保留个数
     */
    public static final int MAX_RECORDS_SIZE = 6;
    
    /**
     * 四宫格大小
     */
    public static final int COLUMN_SIZE = 6;

    /**
     * 小节大小
     */
    public static final int SECTION_SIZE = 15;
    
    /**
     * 主题大小
     */
    public static final int TOPIC_SIZE = 4;

    /**
     * Default page size for list requests; PAGE_SIZE_MAX is the upper request size.
     */
    public static final int PAGE_SIZE = 20;

    public static final int PAGE_SIZE_MAX = 1024;
    
    /**
     * 登录后的跳转请求值
     */
    public static final int ACT_REQUEST_CODE = 1001;
    
    /**
     * 登录后跳转的返回值
     */
    public static final int ACT_RESULT_CODE = 1002;

    /**
     * token失效
     */
    public static final int TOKEN_TIMEOUT = 40006;
    
    public static final String KEY_PHONE_NUM = "phone_num";
    
    /**
     * openapis的服务器ip
     */
    public static final String SERVER_IP = "203.0.113.125";


    /**
     * The DEFAULT_* values are the fallbacks AppConfigHelper passes when the config lacks a key.
     */
    public static final String DEFAULT_VENDOR_ID = "sohu";

    public static final String DEFAULT_APP_ID = "2";

    public static final String DEFAULT_PN = "2015";

    public static final String DEFAULT_PLATFORM_ID = "6";

    public static final String DEFAULT_CHANNEL_ID = "303700140000000";

    /**
     * Not compile-time constants: the first access to AppConstants builds AppConfigHelper and
     * reads the properties. Later calls to initAppConfig do not change these four fields.
     */
    public static final String PLATFORM_ID = AppConfigHelper.getPlatformId();

    public static final String APP_ID = AppConfigHelper.getAppId();

    public static final String PN = AppConfigHelper.getPn();

    public static final String VENDOR_ID = AppConfigHelper.getVendorId();
    
    public static final String DEFAULT_PLAT = "800";

    public static final String PO_ID = "21";
    
    public static final String ROOT_NODE = "1001312";
    
    public static final boolean IS_CDN = true;
    
    public static final String FAY_SERVICE_TIP = "http://tv.example/upload/store/mall/agreement.html?qq-pf-to=pcqq.c2c";
    
    public static final String WEB_VIEW_AGENT = "sohucinema";
    
    public static final String CDN_PROD = "film";
    public static final String CDN_CA = "3";
    public static final String CDN_PG = "1";
    public static final String CDN_PT = "5";
    
    public static final int MOBILE_SDK_VIEW = 0;
	public static final int MOBILE_SDK_VIDEO = 1;
	
	
	/**
	 * Action of the local broadcast NetStateChangeReceiver sends; its extras hold the old and new
	 * network types.
	 */
	public static final String ACTION_NET_STATE_CHANGE = "com.sohu.sohuacademy.NETSTATECHANGE";
	
	public static final String DEFAULT_GID = "104";

    public static final String RSA_PUBLIC_KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALOnU7PeOe8edF1DLWf5UVgy8JH5ukokW3oig2gnubkyFN5Q2OfQ+NO2RSykBrp6cNezztXVUsK5F+Bp8Gz5ZycCAwEAAQ==";

    public static final String CUSTOMER_SERVICE_TEL = "400-000-0000";
    
    public static final int PUSH_BUY_WILL_EXPIRE = 101;

    /**
     * Not final, so it can be switched at runtime.
     */
    public static boolean LOG_TOGGLE = true;
    
    /**
     * 视频正片来源
     */
    public static final String FROM_SOHU_FILM_VIDEO_DETAIL_SERIES = "1000060006";

    /**
     * 视频推荐位来源统计码
     */
    public static final String FROM_SOHU_FILM_VIDEO_DETAIL_RECOMMEND = "1000060002";

}
