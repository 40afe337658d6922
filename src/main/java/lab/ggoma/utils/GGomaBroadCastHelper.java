/*
 * Shows short alert dialogs for live-broadcast conditions and maps broadcast error codes to a
 * message, an optional help link and a button layout. Every dialog method wraps the given context
 * in the light dialog theme and passes an empty title plus a string to
 * GCommonUI.showAlertDialogDefault. For the network error codes, getBroadCastAccientMessage also
 * sends a diagnostic report through GGomaDebugHelper, with the stored Twitch account info added.
 */
package lab.ggoma.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import org.json.JSONObject;

public class GGomaBroadCastHelper {
    public static void broadCastNetWorkChangedEvent(Context context) {
        // Warns only when the active network is not Wi-Fi, which includes having no active network
        // at all, since isNetworkWIFIMode returns false then.
        if (!GGomaMediaServiceUtil.isNetworkWIFIMode(context)) {
            // The theme wrapper makes the dialog use the light dialog style whatever the caller's
            // own theme is.
            Context wrapper = new ContextThemeWrapper(context, R.style.MaterialBaseTheme_Light_Dialog);
            GCommonUI.showAlertDialogDefault(wrapper, "",
                    wrapper.getString(R.string.msg_live_network_changed_noti_nonwifi));
        }
    }

    public static void broadCastForground(Context context) {
        Context wrapper = new ContextThemeWrapper(context, R.style.MaterialBaseTheme_Light_Dialog);
        GCommonUI.showAlertDialogDefault(wrapper, "",
                context.getString(R.string.toast_message_broadcast_forground));
    }

    public static void broadCastOrientationInvaild(Context context) {
        Context wrapper = new ContextThemeWrapper(context, R.style.MaterialBaseTheme_Light_Dialog);
        GCommonUI.showAlertDialogDefault(wrapper, "",
                wrapper.getString(R.string.msg_live_orientation_changed_noti_default));
    }

    public static void broadCastMicAlreadyInUse(Context context) {
        Context wrapper = new ContextThemeWrapper(context, R.style.MaterialBaseTheme_Light_Dialog);
        GCommonUI.showAlertDialogDefault(wrapper, "",
                wrapper.getString(R.string.toast_message_broadcast_mic_already_in_use));
    }

    /**
     * The caller chooses resId, so this method and broadCastNetworkWanning differ only in which
     * message they are given.
     */
    public static void broadCastBattaryWanning(Context context, int resId) {
        Context wrapper = new ContextThemeWrapper(context, R.style.MaterialBaseTheme_Light_Dialog);
        GCommonUI.showAlertDialogDefault(wrapper, "",
                wrapper.getString(resId));
    }

    public static void broadCastNetworkWanning(Context context, int resId) {
        Context wrapper = new ContextThemeWrapper(context, R.style.MaterialBaseTheme_Light_Dialog);
        GCommonUI.showAlertDialogDefault(wrapper, "",
                wrapper.getString(resId));
    }

    /**
     * Returns the user message for a broadcast error code, or an empty string for any code not
     * listed, so callers must treat an empty result as no message.
     */
    public static String getBroadCastAccientMessage(Context context, int errorCode) {
        String returnstring = "";

        switch (errorCode) {
            case 3201:
            case 3202:
            case 3203:
            case 3204:
            case 3206:
                returnstring = context.getString(R.string.toast_message_broadcast_network_error);
                // The report is best effort: any JSON or reporting exception is swallowed and the
                // message is still returned.
                try {
                    JSONObject reportObj = new JSONObject();
                    reportObj.put("reason", "broadcast_error");
                    reportObj.put("error_code", errorCode);
                    String twitchInfoString = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_TWITCH_INFO", "");
                    // An empty stored value becomes an empty JSON object, so the report always
                    // carries a twitch_info object; a non-empty value that is not valid JSON
                    // throws and skips the report.
                    JSONObject twitchInfo = new JSONObject(TextUtils.isEmpty(twitchInfoString) ? "{}" : twitchInfoString);
                    reportObj.put("twitch_info", twitchInfo);
                    // errorDataReport adds device and user fields and may overwrite reason before
                    // it posts the object.
                    GGomaDebugHelper.errorDataReport(context, reportObj);
                } catch (Exception e) {
                    // PASS.
                }
                break;
            case 3207:
                returnstring = context.getString(R.string.msg_error_live_title);
                break;
            case 3208:
                returnstring = context.getString(R.string.msg_error_live_permission);
                break;
            case 3209:
                returnstring = context.getString(R.string.msg_error_live_setting);
                break;
            case 3210:
                returnstring = context.getString(R.string.msg_error_live_time);
                break;
            case 3211:
                returnstring = context.getString(R.string.msg_error_live_embed_setting);
                break;
            case 3212:
                returnstring = context.getString(R.string.msg_error_live_count);
                break;
        }
        return returnstring;
    }

    // EMPTY STRING : NO LINK URL.
    public static String getBroadCastAccientGuideURL(int errorCode) {
        String returnstring = "";
        switch (errorCode) {
            case 3208:
                returnstring = "https://support.google.com/youtube/answer/2853834";
                break;
            case 3209:
                returnstring = "https://www.youtube.com/features";
                break;
        }
        return returnstring;
    }

    /**
     * True for 3208, 3209 and 3211; the first two are also the only codes that
     * getBroadCastAccientGuideURL gives a link for.
     */
    public static boolean isBroadCastAccientSingBtn(int errorCode) {
        return (errorCode == 3208 || errorCode == 3209 || errorCode == 3211);
    }
}
