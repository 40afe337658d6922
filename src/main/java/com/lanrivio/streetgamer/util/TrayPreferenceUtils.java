/*
 * Reads and writes typed settings in one private preference file opened from the application
 * context, so each caller gets the same store whatever Context it passes. Getters without a
 * default delegate to the overload with "", false, 0 or 0L, and each setter edits one key and
 * saves it with apply().
 */
package com.lanrivio.streetgamer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings (keys "tv.streetgamer.preference.KEY_*"), kept in one preference
 * file shared by every screen and service. A value never set reads as the given default, or as
 * "", false or 0 where none is given.
 */
public class TrayPreferenceUtils {

    private static final String PREFERENCE_NAME = "tv.streetgamer.preference";

    private TrayPreferenceUtils() {

    }

    private static SharedPreferences getPreferences(Context context) {
        // The file name is fixed, so keys from all callers share one namespace; MODE_PRIVATE keeps
        // the file to this app.
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default; the same holds for each getter below.
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply() updates the in-memory map at once and writes to disk later, so a getter called
        // right after already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void setLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }
}
