/*
 * Static helpers that set custom keys on the FirebaseCrashlytics singleton and then ask it to send
 * any unsent reports. A separate helper maps the three cast flags in GGomaConfig to a server-type
 * label. No method in this class clears keys set by an earlier call.
 */
package lab.ggoma.utils;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Objects;

import lab.ggoma.config.GGomaConfig;

public class JFirebaseCrashlyticsHelper {

    private static final String TAG = "GGOMA";

    /**
     * Sets event_name first, then sets each map entry as its own key. A null map value makes
     * requireNonNull throw NullPointerException, which leaves the earlier keys set and skips
     * sendUnsentReports.
     */
    public static void reportCustomEvent(final String eventName, final HashMap<String, String> customData) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.setCustomKey("event_name", eventName);
        if (customData != null) {
            for (String key : customData.keySet()) {
                String value = customData.get(key);
                Objects.requireNonNull(value);
                firebaseCrashlytics.setCustomKey(key, value);
            }
        }
        firebaseCrashlytics.sendUnsentReports();
    }

    public static void reportContentEvent(final String eventName, final String... params) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        // Calling the varargs method with no extra arguments gives an empty array, not null, so
        // the null checks only catch an explicit null. The content and rated cases read three
        // entries and search reads one, so a shorter array throws ArrayIndexOutOfBoundsException.
        switch (eventName) {
            case "content":
            case "rated":
                if (params == null) {
                    break;
                }
                firebaseCrashlytics.setCustomKey("name", params[0]);
                firebaseCrashlytics.setCustomKey("type", params[1]);
                firebaseCrashlytics.setCustomKey("id", params[2]);
                break;
            case "search":
                if (params == null) {
                    break;
                }
                firebaseCrashlytics.setCustomKey("query", params[0]);
                break;
            case "share":
                if (params == null) {
                    break;
                }
                // Share accepts one to three entries and maps them to name, type and id in that
                // order. Any other length sets no keys but still sends.
                if (params.length == 1) {
                    firebaseCrashlytics.setCustomKey("name", params[0]);
                } else if (params.length == 2) {
                    firebaseCrashlytics.setCustomKey("name", params[0]);
                    firebaseCrashlytics.setCustomKey("type", params[1]);
                } else if (params.length == 3) {
                    firebaseCrashlytics.setCustomKey("name", params[0]);
                    firebaseCrashlytics.setCustomKey("type", params[1]);
                    firebaseCrashlytics.setCustomKey("id", params[2]);
                }
                break;
            default:
                break;
        }
        firebaseCrashlytics.sendUnsentReports();
    }

    /**
     * Triples and pairs are checked first, and the last branch handles a single enabled target.
     * For example, Twitch alone gives "twitch", while YouTube alone or no flag at all keeps the
     * default "youtube".
     */
    public static String getLiveStreamingServerType(GGomaConfig ggomaConfig) {
        String serverType = "youtube";
        if (ggomaConfig.mEnableYouTubeCast && ggomaConfig.mEnableTwitchCast && ggomaConfig.mEnableCustomRtmpCast) {
            serverType = "youtube_twitch_custom";
        } else if (ggomaConfig.mEnableYouTubeCast && ggomaConfig.mEnableTwitchCast) {
            serverType = "youtube_twitch";
        } else if (ggomaConfig.mEnableYouTubeCast && ggomaConfig.mEnableCustomRtmpCast) {
            serverType = "youtube_custom";
        } else if (ggomaConfig.mEnableTwitchCast && ggomaConfig.mEnableCustomRtmpCast) {
            serverType = "twitch_custom";
        } else if (!ggomaConfig.mEnableYouTubeCast) {
            if (ggomaConfig.mEnableTwitchCast) {
                serverType = "twitch";
            } else if (ggomaConfig.mEnableCustomRtmpCast) {
                serverType = "custom";
            }
        }
        return serverType;
    }

}
