/*
 * Both package callbacks share one path: the package name is looked up in a JSON array of package
 * names kept in tray preferences, and only a match is posted to the service with the install or
 * uninstall key. The request's result is only logged; nothing is retried or stored.
 */
package com.lanrivio.streetgamer.manager.app;

import android.content.Context;
import android.text.TextUtils;

import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apps installed on or removed from the device (DeviceIntentReceiver): an event game (the intro's
 * "event_game" list) installed or removed is reported to the service.
 */
public class AppPackageHandler {
    private static final String TAG = "GGOMA_" + AppPackageHandler.class.getSimpleName();

    public static void onPackageAdded(Context context, String packageName) {
        reportEventApp(context, packageName, "install");
    }

    public static void onPackageRemoved(Context context, String packageName) {
        reportEventApp(context, packageName, "uninstall");
    }

    private static void reportEventApp(Context context, String packageName, String installKey) {
        if (!isEventApp(context, packageName)) {
            return;
        }
        VHttpClientUsage.postInstallEventApp(context, packageName, installKey, new VHttpClientListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtils.n(TAG, "event app " + installKey + " : " + packageName);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.w(TAG, "event app " + installKey + " not reported : " + packageName);
            }
        });
    }

    private static boolean isEventApp(Context context, String packageName) {
        String eventApps = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_EVENT_APPS");
        // A missing or empty preference means there are no event apps, so nothing is reported.
        if (TextUtils.isEmpty(eventApps)) {
            return false;
        }
        try {
            // A value that isn't a JSON array is logged at debug level and treated as no match.
            JSONArray apps = new JSONArray(eventApps);
            for (int i = 0; i < apps.length(); i++) {
                // Each element is compared as text, so a non-string element is matched by its
                // string form.
                if (TextUtils.equals(packageName, apps.optString(i))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            LogUtils.d(TAG, e.toString());
        }
        return false;
    }
}
