// Stand-in for Tencent's MMKV key-value store, because the served library needs its native
// library, which loads only on Android devices. This one keeps the values in SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";
    private static Context appContext;
    private static MMKV defaultMMKV;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Must run before defaultMMKV. Answers the name the values are kept under.
     */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        return DEFAULT_ID;
    }

    public static synchronized MMKV defaultMMKV() {
        if (appContext == null) {
            throw new IllegalStateException("MMKV.initialize(context) has not run");
        }
        if (defaultMMKV == null) {
            defaultMMKV = new MMKV(appContext.getSharedPreferences(DEFAULT_ID, Context.MODE_PRIVATE));
        }
        return defaultMMKV;
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public SharedPreferences.Editor putLong(String key, long value) {
        return save(prefs.edit().putLong(key, value));
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public SharedPreferences.Editor putInt(String key, int value) {
        return save(prefs.edit().putInt(key, value));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return save(prefs.edit().putBoolean(key, value));
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public SharedPreferences.Editor putString(String key, String value) {
        return save(prefs.edit().putString(key, value));
    }

    public SharedPreferences.Editor remove(String key) {
        return save(prefs.edit().remove(key));
    }

    /** Written at once, as MMKV persists each put before it returns. */
    private static SharedPreferences.Editor save(SharedPreferences.Editor editor) {
        editor.commit();
        return editor;
    }
}
