/*
 * Stand-in for the com.gyo.common library's preference helper (no public artifact). The code that
 * reads through it asks for the app's own keys ("tv.streetgamer.preference.KEY_*"), so it reads
 * the app's preference store (TrayPreferenceUtils). Only the members the app calls.
 */
package com.gyo.common.util;

import android.content.Context;

import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

public class PrefUtils {

    public static String getString(Context context, String key) {
        return TrayPreferenceUtils.getString(context, key);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return TrayPreferenceUtils.getBoolean(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        TrayPreferenceUtils.setString(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        TrayPreferenceUtils.setBoolean(context, key, value);
    }
}
