/*
 * A stateless static facade. Every method builds a new ConfigPreference or SettingPreference from
 * the given Context and forwards one call, returning its result unchanged, so callers never hold a
 * preference instance. The device, user, timing and push-id methods go to ConfigPreference and the
 * "config" file. The update-notice and push-enable methods go to SettingPreference and
 * "sohu_settings". Any work done by either constructor is repeated on each call.
 */
package com.sohu.sohuacademy.preference;

import android.content.Context;

/**
 * Declared final so it cannot be subclassed; every member is static.
 */
public final class PreferenceTools {
   

    public static String getMobileKey(Context context) {
        ConfigPreference preference = new ConfigPreference(context);
        return preference.getMobileKey();
    }

    public static boolean updateMobileKey(Context context, String key) {
        ConfigPreference preference = new ConfigPreference(context);
        return preference.updateMobileKey(key);
    }
    
    /**
     * 清除MobileKey 
     * @param context
     * @return
     */
    public static boolean clearMobileKey(Context context) {
    	// Stores an empty string instead of removing the key. Because getMobileKey's default is
    	// also "", a cleared key and a never-set key read the same.
    	return updateMobileKey(context, "");
    }

    
    public static String getDeviceId(Context context) {
        ConfigPreference preference = new ConfigPreference(context);
        return preference.getDeviceId();
    }
    
    public static String getDeviceModel(Context context) {
        ConfigPreference preference = new ConfigPreference(context);
        return preference.getDeviceModel();
    }
   
    public static String getGid(Context context) {
        ConfigPreference preference = new ConfigPreference(context);
        return preference.getGid();
    }
    
    /**
     * 获取上次进入APP活跃时间
     * 
     * @param context
     * @return
     */
    public static long getLastActiveTime(Context context) {
        ConfigPreference preference = new ConfigPreference(context);
        // Returns 0 if no active time has ever been stored.
        return preference.getLastActiveTime();
    }
    
    /**
     * 获取上次进入后台时间
     * @param context
     * @return
     */
    public static long getLastBackToBackGround(Context context) {
    	ConfigPreference preference = new ConfigPreference(context);
    	// Returns -1 if no background time has ever been stored, unlike the 0 default of
    	// getLastActiveTime.
    	return preference.getLastBackToBackGround();
    }
    
    public static String getLoadingEditorImageUrl(Context context) {
        ConfigPreference preference = new ConfigPreference(context);
        return preference.getLoadingEditorImageUrl();
    }
    
    public static boolean getOnlineUrlToggle(Context context) {
        ConfigPreference preference = new ConfigPreference(context);
        // Returns true until a value has been stored.
        return preference.getOnlineUrlToggle();
    }
    
    public static String getUid(Context context) {
        ConfigPreference preference = new ConfigPreference(context);
        return preference.getUid();
    }

    /**
     * 获取小米推送设备的regId
     * 
     * @param context
     * @return
     */
    public static String getXMPushRegId(Context context) {
        ConfigPreference preference = new ConfigPreference(context);
        return preference.getXMPushRegId();
    }

    /**
     * 是否第一次安装APP
     * 
     * @param context
     * @return
     */
    public static boolean isFirstInstallApp(Context context) {
        ConfigPreference preference = new ConfigPreference(context);
        // Returns true until updateFirstInstallApp(false) has been stored.
        return preference.isFirstInstallApp();
    }

    /**
     * 获取是否开启更新提示功能
     * 
     * @param context
     * @return
     */
    public static boolean isHoneyCombNotify(Context context) {
        // Reads from the separate "sohu_settings" file and returns true when the flag was never
        // set.
        SettingPreference preference = new SettingPreference(context);
        return preference.isHoneyCombNotify();
    }

    /**
     * 返回消息提醒是否显示
     * 
     * @param context
     * @return
     */
    public static boolean isPushEnabled(Context context) {
        SettingPreference preference = new SettingPreference(context);
        // Returns true when the push flag was never set.
        return preference.isPushEnabled();
    }

    public static boolean updateDeviceId(Context context, String deviceId) {
        ConfigPreference preference = new ConfigPreference(context);
        return preference.updateDeviceId(deviceId);
    }
    
    public static boolean updateDeviceModel(Context context, String deviceModel) {
        ConfigPreference preference = new ConfigPreference(context);
        return preference.updateDeviceModel(deviceModel);
    }

    public static boolean updateFirstInstallApp(Context context, boolean isFirst) {
        ConfigPreference preference = new ConfigPreference(context);
        // Passing true sets the value back so isFirstInstallApp reports a first install again.
        return preference.updateFirstInstallApp(isFirst);
    }

    public static boolean updateGid(Context context, String gid) {
        ConfigPreference preference = new ConfigPreference(context);
        return preference.updateGid(gid);
    }

   
    /**
     * 设置消息提醒
     * 
     * @param context
     * @param isNotify
     * @return
     */
    public static boolean updateHoneyCombFlag(Context context, boolean isNotify) {
        SettingPreference preference = new SettingPreference(context);
        return preference.updateHoneyCombFlag(isNotify);
    }
    
    /**
     * 设置APP活跃时间
     * 
     * @param time
     * @return
     */
    public static boolean updateLastActiveTime(Context context, long time) {
        ConfigPreference preference = new ConfigPreference(context);
        // A false result can also mean time was not later than the stored value, so nothing was
        // written; it does not only mean a failed write.
        return preference.updateLastActiveTime(time);
    }
    
    /**
     * 记录上次退出后台的时间
     * @param context
     * @param time
     * @return
     */
    public static boolean updateLastBackToBackGround(Context context, long time) {
    	ConfigPreference preference = new ConfigPreference(context);
        // Unlike the active time, this has no ordering check, so any value, even an earlier one,
        // overwrites the stored time.
        return preference.updateLastBackToBackGround(time);
    }
   
    
    public static boolean updateLoadingEditorImageUrl(Context context, String url) {
        ConfigPreference preference = new ConfigPreference(context);
        return preference.updateLoadingEditorImageUrl(url);
    }
    
    public static boolean updateOnlineUrlToggle(Context context, boolean bool) {
        ConfigPreference preference = new ConfigPreference(context);
        return preference.updateOnlineUrlToggle(bool);
    }
    
    /**
     * 设置消息推送
     * 
     * @param context
     * @param flag
     * @return
     */
    public static boolean updatePushFlag(Context context, boolean flag) {
        SettingPreference preference = new SettingPreference(context);
        // Writes to "sohu_settings", which listeners registered through
        // SettingPreference.registerOnSharedPreferenceChangeListener can observe.
        return preference.updatePushFlag(flag);
    }
 
    public static boolean updateUid(Context context, String uid) {
        ConfigPreference preference = new ConfigPreference(context);
        return preference.updateUid(uid);
    }
  
    /**
     * 设置小米推送设备的regId
     * 
     * @param context
     * @return
     */
    public static boolean updateXMPushRegId(Context context, String regId) {
        ConfigPreference preference = new ConfigPreference(context);
        return preference.updateXMPushRegId(regId);
    }
  
    //更新本地版singleVideo
    public static boolean updateSingleVideoTestData(Context context,String content){
    	ConfigPreference preference = new ConfigPreference(context);
    	// Stores the content string as given under the single_video key in "config".
    	return preference.updateSingleVideoTestData(content);
    }
    
  //获取本地版singleVideo
    public static String getSingleVideoTestData(Context context){
    	ConfigPreference cp = new ConfigPreference(context);
    	// Returns "" when nothing has been stored.
    	return cp.getSingleVideoTestData();
    }
}
