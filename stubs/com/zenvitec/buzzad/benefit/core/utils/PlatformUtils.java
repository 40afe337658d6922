/*
 * Stand-in for the com.zenvitec reward SDK core's platform helpers (the SDK's core is not in the
 * tree): whether one of the app's services is running.
 */
package com.zenvitec.buzzad.benefit.core.utils;

import android.app.ActivityManager;
import android.content.Context;

public class PlatformUtils {

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
