/*
 * Lazily built singleton holding five app identity values (platform, app, vendor, pn, channel).
 * Each value is read once from PropertiesHelper's app config, with an AppConstants default passed
 * for each key. The static getters all go through getInstance, so the first call to any of them
 * triggers the load.
 */
package com.sohu.sohuacademy.system;

import com.android.sohu.sdk.common.toolbox.LogUtils;

public class AppConfigHelper {

	private static final String TAG = AppConfigHelper.class.getSimpleName();
	
	private static AppConfigHelper instance;

	private String platformId;
	private String appId;
	private String vendorId;
	private String pn;
	private String channelId;


    public static String getAppId() {
        return getInstance().appId;
    }
	

    /**
     * Returns the same appId field as getAppId.
     */
    public static String getSingleVideo() {
    	return getInstance().appId;
    }

	
	public static AppConfigHelper getInstance() {
		if (instance == null) {
			instance = new AppConfigHelper();
		}
		return instance;
	}

	
	public static String getPlatformId() {
		return getInstance().platformId;
	}


	public static String getPn() {
		return getInstance().pn;
	}

	
	public static String getVendorId() {
		return getInstance().vendorId;
	}

	
	public static String getChannelId() {
		return getInstance().channelId;
	}


	/**
	 * Private, so loading happens only through getInstance, on first use.
	 */
	private AppConfigHelper() {
		initAppConfig();
	}

	
	/**
	 * Public: calling it again re-reads all five fields into the existing instance. Values already
	 * copied elsewhere (such as AppConstants.APP_ID) keep their old contents.
	 */
	public void initAppConfig() {
		LogUtils.d(TAG, "initAppConfig");
		
		platformId = PropertiesHelper.getAppConfigValue(
				PropertiesHelper.APP_CONFIG_PLATFORM_ID, AppConstants.DEFAULT_PLATFORM_ID);

		appId = PropertiesHelper.getAppConfigValue(
				PropertiesHelper.APP_CONFIG_APP_ID, AppConstants.DEFAULT_APP_ID);

		vendorId = PropertiesHelper.getAppConfigValue(
				PropertiesHelper.APP_CONFIG_VENDOR_ID, AppConstants.DEFAULT_VENDOR_ID);

		pn = PropertiesHelper.getAppConfigValue(
				PropertiesHelper.APP_CONFIG_PN, AppConstants.DEFAULT_PN);
		
		channelId = PropertiesHelper.getAppConfigValue(
				PropertiesHelper.APP_CONFIG_CHANNEL_ID, AppConstants.DEFAULT_CHANNEL_ID);
	}

}
