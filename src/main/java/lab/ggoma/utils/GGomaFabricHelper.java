/*
 * Sends custom analytics events as Crashlytics log lines, and builds a label naming which
 * streaming targets a config enables.
 */
package lab.ggoma.utils;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;

import lab.ggoma.config.GGomaConfig;

public class GGomaFabricHelper {
    private static final String TAG = "GGOMA";

    /**
     * A null or empty event is dropped. Otherwise it logs the name, then one line per parameter in
     * HashMap iteration order, then asks Crashlytics to send pending reports.
     */
    public static void reportCustomEvent(String event, HashMap<String, String> param) {
        if (TextUtils.isEmpty(event))
            return;

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log("event_name: " + event);
        if (param != null) {
            for (String key : param.keySet()) {
                crashlytics.log(event + " " + key + ": " + param.get(key));
            }
        }
        crashlytics.sendUnsentReports();
    }

    /**
     * Combines the enabled targets into a label; with only YouTube, or with none enabled, the
     * result stays "youtube". Example: Twitch alone fails every pair check and reaches the last
     * branch, giving "twitch".
     */
    public static String getLiveStreamingServerType(GGomaConfig ggomaConfig) {
        String logtype = "youtube";
        if (ggomaConfig.mEnableYouTubeCast &&
                ggomaConfig.mEnableTwitchCast &&
                ggomaConfig.mEnableCustomRtmpCast) {
            logtype = "youtube_twitch_custom";
        } else if (ggomaConfig.mEnableYouTubeCast &&
                ggomaConfig.mEnableTwitchCast) {
            logtype = "youtube_twitch";
        } else if (ggomaConfig.mEnableYouTubeCast &&
                ggomaConfig.mEnableCustomRtmpCast) {
            logtype = "youtube_custom";
        } else if (ggomaConfig.mEnableTwitchCast &&
                ggomaConfig.mEnableCustomRtmpCast) {
            logtype = "twitch_custom";
        } else if (!ggomaConfig.mEnableYouTubeCast) {
            if (ggomaConfig.mEnableTwitchCast) {
                logtype = "twitch";
            } else if (ggomaConfig.mEnableCustomRtmpCast) {
                logtype = "custom";
            }
        }
        return logtype;
    }
}
