/*
 * Wraps one private SharedPreferences file chosen by name. The constructor assigns mContext and
 * mFileName before it calls the subclass's migration hook, so the hook can already use
 * getPreference and the typed helpers. Every helper fetches the SharedPreferences object again
 * from the context by name instead of caching it. The format version sits under its own key beside
 * the data, is read with getVersion and written with updateVersion, so a migration can compare the
 * stored number and then stamp the new one.
 */
package com.sohu.sohuacademy.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the preference wrappers: one SharedPreferences file per subclass, plus a stored format
 * version that subclasses migrate from in initPreferenceChanges().
 */
public abstract class PreferencesWriter {

    /**
     * Key under which the format version is stored in each file.
     */
    private static final String KEY_VERSION = "version";

    protected Context mContext;

    private final String mFileName;

    /**
     * Calls initPreferenceChanges() at the end, so subclasses must not rely on their own instance
     * fields there (only static constants are set at that point).
     */
    public PreferencesWriter(Context context, String fileName) {
        mContext = context;
        mFileName = fileName;
        initPreferenceChanges();
    }

    /**
     * Upgrades the stored data to the subclass's version; runs once per construction.
     */
    protected abstract void initPreferenceChanges();

    /**
     * MODE_PRIVATE limits the file to this app, and the same name always returns the same file's
     * data.
     */
    public SharedPreferences getPreference() {
        return mContext.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 for a file that has never been stamped.
     */
    public int getVersion() {
        return getPreference().getInt(KEY_VERSION, 0);
    }

    /**
     * Returns the result of commit: true once the value is written to disk, false if the write
     * failed, so a migration can tell whether its stamp was saved.
     */
    public boolean updateVersion(int version) {
        return getPreference().edit().putInt(KEY_VERSION, version).commit();
    }

    public String getString(String key, String defValue) {
        return getPreference().getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getPreference().getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreference().getBoolean(key, defValue);
    }

    /**
     * The updateValue overloads write with commit(), so a read straight after sees the value.
     */
    public boolean updateValue(String key, String value) {
        return getPreference().edit().putString(key, value).commit();
    }

    public boolean updateValue(String key, long value) {
        return getPreference().edit().putLong(key, value).commit();
    }

    public boolean updateValue(String key, boolean value) {
        return getPreference().edit().putBoolean(key, value).commit();
    }
}
