/*
 * Keeps app configuration values as typed key/value pairs in the preference file "config": device
 * id and model, user and group ids, a mobile key, a push reg id, two timestamps and some flags.
 * Each getter reads through the inherited getString, getLong or getBoolean with a fixed default,
 * and each update method passes back updateValue's boolean result. initPreferenceChanges compares
 * the stored schema version with VERSION, empties the older "setting" file when the stored version
 * is 0, and then records VERSION.
 */
package com.sohu.sohuacademy.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPreference extends PreferencesWriter {

   
    public static final String ACTIVE_TIME = "active_time";
   
    private static final String DEFAULT_GID = "";
    private static final boolean DEFAULT_ONLINE_URL_TOGGLE = true;
    private static final String DEFAULT_STRING = "";
   
    private static final String DEFAULT_UID = "";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_MODEL = "device_model";   
    /**
     * Passed to the superclass constructor as the file to read and write, so every
     * ConfigPreference instance works on the same stored data.
     */
    private static final String FILE_NAME = "config";
   
    public static final String INSTALL_SOHUCINEMA_APP = "install_sohuacademy_app";
    private static final String KEY_NEW_GID = "new_gid";
    private static final String KEY_UID = "new_uid";

   
    public static final String LAST_BACKTO_BACKGROUND = "last_backto_background";
    private static final String MOBILE_KEY = "mobile_key";
    /**
     * A file name constant, not a key in this preference file like the strings around it.
     */
    public static final String NAVLOADING_IMAGE_FILE_NAME = "sohu_nav_loading_image.jpg";   
    public static final String NAV_LOADING_IMAGE_UPDATE_URL = "nav_loading_image_update_url";   
    public static final String ONLINE_URL_TOGGLE = "ONLINE_URL_TOGGLE";
   
    public static final String SINGLE_VIDEO = "single_video";  
    /**
     * Written by initPreferenceChanges whenever the stored version differs from it.
     */
    private static final int VERSION = 1;
    public static final String XMPUSH_REG_ID = "xmpush_reg_id";

    public ConfigPreference(Context context) {
        super(context, FILE_NAME);
    }

    /**
     * 清空旧版本的 "setting" 配置文件
     */
    @SuppressLint("InlinedApi")
    private void changeFromVersion0() {
        // MODE_MULTI_PROCESS only exists from API 11, which is why the method suppresses the
        // InlinedApi lint warning.
        SharedPreferences sharePreferences_old = mContext.getSharedPreferences(
                "setting", Context.MODE_MULTI_PROCESS);
        // commit writes synchronously and removes every key in "setting"; its boolean result is
        // ignored.
        sharePreferences_old.edit().clear().commit();
    }

    public String getDeviceModel() {
        return getString(DEVICE_MODEL, DEFAULT_STRING);
    }
    
    /**
     * 内存版本SingleVideo
     */
    public String getSingleVideoTestData() {
    	return getString(ConfigPreference.SINGLE_VIDEO, "");
    }

    public boolean updateMobileKey(String key) {
        return updateValue(MOBILE_KEY, key);
    }

    public long getLastActiveTime() {
        return getLong(ACTIVE_TIME, 0);
    }
    
    /**
     * 获取上次进入后台时间
     */
    public long getLastBackToBackGround() {
        // Defaults to -1 rather than 0, so a caller can tell "never recorded" apart from any real
        // timestamp.
        return getLong(LAST_BACKTO_BACKGROUND, -1);
    }
    
    public String getLoadingEditorImageUrl() {
        return getString(NAV_LOADING_IMAGE_UPDATE_URL, DEFAULT_STRING);
    }

    public boolean getOnlineUrlToggle() {
        // Reads true until updateOnlineUrlToggle has stored a value.
        return getBoolean(ONLINE_URL_TOGGLE, DEFAULT_ONLINE_URL_TOGGLE);
    }

    public String getMobileKey() {
        return getString(MOBILE_KEY, DEFAULT_STRING);
    }
    
    public String getUid() {
        return getString(KEY_UID, DEFAULT_UID);
    }
    
    public String getGid() {
        return getString(KEY_NEW_GID, DEFAULT_GID);
    }
    
    /**
     * 获取小米推送设备的regId
     */
    public String getXMPushRegId() {
        return getString(XMPUSH_REG_ID, DEFAULT_STRING);
    }

    @Override
    protected void initPreferenceChanges() {
        // The version is read once, before any write. A stored 0 runs the cleanup and then becomes
        // 1. A stored 1 does nothing. Any other value, such as 2, is rewritten to 1 with no
        // cleanup.
        int version = getVersion();
        if (version == 0) {
            changeFromVersion0();
        }

        if (version != VERSION) {
            updateVersion(VERSION);
        }
    }

    public boolean isFirstInstallApp() {
        // True until updateFirstInstallApp(false) is stored; the key itself never needs to exist.
        return getBoolean(INSTALL_SOHUCINEMA_APP, true);
    }

    public boolean updateDeviceModel(String deviceModel) {
        return updateValue(DEVICE_MODEL, deviceModel);
    }

    public boolean updateFirstInstallApp(boolean isFirst) {
        return updateValue(INSTALL_SOHUCINEMA_APP, isFirst);
    }

    public boolean updateLastActiveTime(long time) {
        // Keeps the stored time from moving backwards. With 1000 stored, 900 and 1000 both return
        // false without writing, and 1200 is written. Because the default is 0, the first positive
        // time is always stored.
        if (time > getLastActiveTime()) {
            return updateValue(ACTIVE_TIME, time);
        }

        return false;
    }
    
    /**
     * 设置上次进入后台时间
     */
    public boolean updateLastBackToBackGround(long time) {
        return updateValue(LAST_BACKTO_BACKGROUND, time);
    }
    
    
    public boolean updateLoadingEditorImageUrl(String url) {
        return updateValue(NAV_LOADING_IMAGE_UPDATE_URL, url);
    }

    public boolean updateOnlineUrlToggle(boolean bool) {
        return updateValue(ONLINE_URL_TOGGLE, bool);
    }

    public boolean updateUid(String uid) {
        return updateValue(KEY_UID, uid);
    }
    
    public boolean updateXMPushRegId(String regId) {
        return updateValue(XMPUSH_REG_ID, regId);
    }
    
    /**
     * 本地版SingleVideo
     */
    public boolean updateSingleVideoTestData(String content) {
    	return updateValue(ConfigPreference.SINGLE_VIDEO, content);
    }

    public boolean updateGid(String gid) {
        return updateValue(KEY_NEW_GID, gid);
    }
    
    public String getDeviceId() {
        return getString(DEVICE_ID, "");
    }

    public boolean updateDeviceId(String deviceId) {
        return updateValue(DEVICE_ID, deviceId);
    }
}
