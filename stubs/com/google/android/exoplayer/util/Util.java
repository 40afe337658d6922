/*
 * Stand-in for ExoPlayer v1's Util (com.google.android.exoplayer r1.x, not served): the platform
 * level, the user agent of the player's requests and whether a Uri is a local file. Only the
 * members the app calls.
 */
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /**
     * "appName/versionName (Linux;Android release) playerName".
     */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return context.getApplicationInfo().loadLabel(context.getPackageManager()) + "/" + versionName
                + " (Linux;Android " + Build.VERSION.RELEASE + ") " + applicationName;
    }

    /**
     * A Uri without a scheme, or with "file", names a local file.
     */
    public static boolean isLocalFileUri(Uri uri) {
        String scheme = uri.getScheme();
        return TextUtils.isEmpty(scheme) || "file".equals(scheme);
    }
}
