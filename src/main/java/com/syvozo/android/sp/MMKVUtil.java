package com.syvozo.android.sp;

import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * Key-value stores named by a store id (one per user, see USPHelper). MMKV needs native code that
 * doesn't load on the JVM, so each store is a SharedPreferences file of that name.
 */
public class MMKVUtil {

    private static final String DEFAULT_STORE = "mmkv_default";
    private static final MMKVUtil INSTANCE = new MMKVUtil();

    public static MMKVUtil Ins() {
        return INSTANCE;
    }

    private SharedPreferences store(String id) {
        return Utils.getApp().getSharedPreferences(id, 0);
    }

    public void putLong(String id, String key, long value) {
        store(id).edit().putLong(key, value).apply();
    }

    public long getLong(String id, String key, long defaultValue) {
        return store(id).getLong(key, defaultValue);
    }

    public void putBoolean(String id, String key, boolean value) {
        store(id).edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String id, String key, boolean defaultValue) {
        return store(id).getBoolean(key, defaultValue);
    }

    public void putInt(String id, String key, int value) {
        store(id).edit().putInt(key, value).apply();
    }

    public int getInt(String id, String key, int defaultValue) {
        return store(id).getInt(key, defaultValue);
    }

    public void putFloat(String id, String key, float value) {
        store(id).edit().putFloat(key, value).apply();
    }

    public float getFloat(String id, String key, float defaultValue) {
        return store(id).getFloat(key, defaultValue);
    }

    public void putString(String id, String key, String value) {
        store(id).edit().putString(key, value).apply();
    }

    public String getString(String id, String key, String defaultValue) {
        return store(id).getString(key, defaultValue);
    }

    /** A double is kept as the bits of a long. */
    public void putDouble(String id, String key, double value) {
        store(id).edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public double getDouble(String id, String key, double defaultValue) {
        SharedPreferences sp = store(id);
        return sp.contains(key) ? Double.longBitsToDouble(sp.getLong(key, 0)) : defaultValue;
    }

    public void remove(String id, String key) {
        store(id).edit().remove(key).apply();
    }

    public boolean contains(String id, String key) {
        return store(id).contains(key);
    }

    /** Clears the default store, the one used without a store id. */
    public void clear() {
        store(DEFAULT_STORE).edit().clear().apply();
    }
}
