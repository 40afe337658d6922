/*
 * Stand-in for the com.zenvitec SDK's logger (com.zenvitec.lib is not in the tree): it writes to
 * android.util.Log.
 */
package com.zenvitec.lib;

import android.util.Log;

public class BuzzLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, Throwable throwable) {
        Log.d(tag, String.valueOf(throwable), throwable);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
