/*
 * Keeps user settings in the preference file "sohu_settings": an update-notice flag, a push-enable
 * flag and a push time window. Both flags default to true, and listener registration is passed
 * straight to the underlying SharedPreferences.
 */
package com.sohu.sohuacademy.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPreference extends PreferencesWriter {
   
    /**
     * Written as "start-end" in 24-hour HH:MM; nothing here parses or checks the format of stored
     * ranges.
     */
    private static final String DEFAULT_PUSH_TIME_RANGE = "08:00-22:00";

    private static final String FILE_NAME = "sohu_settings";

    /**
     * 是否开启更新提示功能
     */
    public static final String KEY_HONEY_COMB_FLAG = "hone_comb_flag";

    /**
     * 是否接收推送信息
     */
    public static final String KEY_PUSH_RECEIVE_FLAG = "push_receive_flag";

    /**
     * 推送接收时间段
     */
    public static final String KEY_PUSH_TIME_RANGE = "push_time_range";

    private static final int VERSION = 1;

    public SettingPreference(Context context) {
        super(context, FILE_NAME);
    }

    public String getPushTimeRange() {
        return getString(KEY_PUSH_TIME_RANGE, DEFAULT_PUSH_TIME_RANGE);
    }

    @Override
    protected void initPreferenceChanges() {
        int version = getVersion();
        // No migration step: any stored version other than 1, including 0, is just overwritten
        // with 1 and the stored settings are kept.
        if (version != VERSION) {
            updateVersion(VERSION);
        }
    }

    public boolean isHoneyCombNotify() {
        return getBoolean(KEY_HONEY_COMB_FLAG, true);
    }

    public boolean isPushEnabled() {
        return getBoolean(KEY_PUSH_RECEIVE_FLAG, true);
    }

    public void registerOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Android's SharedPreferences keeps only a weak reference to listeners, so the caller must
        // keep a strong reference for callbacks to keep arriving.
        getPreference().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Pass the same listener instance that was registered, otherwise nothing is removed.
        getPreference().unregisterOnSharedPreferenceChangeListener(listener);
    }

    public boolean updateHoneyCombFlag(boolean isNotify) {
        return updateValue(KEY_HONEY_COMB_FLAG, isNotify);
    }

    public boolean updatePushFlag(boolean flag) {
        return updateValue(KEY_PUSH_RECEIVE_FLAG, flag);
    }

    public boolean updatePushTimeRange(String range) {
        // The range is stored as given, with no check against the "HH:MM-HH:MM" shape of the
        // default.
        return updateValue(KEY_PUSH_TIME_RANGE, range);
    }
}
