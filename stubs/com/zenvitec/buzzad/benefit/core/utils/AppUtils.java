/*
 * Stand-in for the com.zenvitec reward SDK core's app helpers (the SDK's core is not in the tree):
 * the app's label, and the SDK app key the app declares in its manifest meta-data.
 */
package com.zenvitec.buzzad.benefit.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtils {

    public static String getApplicationName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppKeyFromManifest(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object appKey = metaData == null ? null : metaData.get("com.zenvitec.buzzad.benefit.APP_KEY");
            return appKey == null ? null : String.valueOf(appKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
