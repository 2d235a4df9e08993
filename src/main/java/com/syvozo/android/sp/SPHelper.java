/*
 * Stores and reads app settings as strings, ints and booleans in one preferences file named
 * app_config, which sp() fetches again on each call. Writes and deletes use apply, so the value
 * changes in memory at once and is written to disk in the background.
 */
package com.syvozo.android.sp;

import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SPHelper {

    private static SharedPreferences sp() {
        // Mode 0 is Context.MODE_PRIVATE.
        return Utils.getApp().getSharedPreferences("app_config", 0);
    }

    public static void apply(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void apply(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void apply(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as an empty string rather than null.
     */
    public static String readString(String key) {
        return readString(key, "");
    }

    public static String readString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public static int readInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public static boolean readBoolean(String key) {
        return readBoolean(key, false);
    }

    public static boolean readBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public static void delete(String key) {
        sp().edit().remove(key).apply();
    }
}
