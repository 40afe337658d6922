/*
 * Builds and sends diagnostic reports, and converts bytes to hex text. errorDataReport takes a
 * JSON object the caller has filled and adds device, app, account, locale and UTC time fields. It
 * may relabel the object as an email problem, then posts it with the stored session key. The
 * response is ignored and any exception is only logged.
 */
package lab.ggoma.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class GGomaDebugHelper {
    private static final String TAG = "GGomaDebugHelper";

    /**
     * Changes the caller's object in place, so an object passed twice has its fields overwritten
     * rather than duplicated; a null object is ignored.
     */
    public static void errorDataReport(Context context, JSONObject errorObject) {
        if (errorObject == null)
            return;

        try {
            String model = Build.MODEL;
            if (model == null || model.length() <= 0)
                model = "unknown";
            errorObject.put("model", model);

            String osver = String.valueOf(Build.VERSION.SDK_INT);
            if (osver == null || osver.length() <= 0)
                osver = "0";
            errorObject.put("version", osver);

            String appver = DeviceUtils.getAppVersion(context);
            if (appver == null || appver.length() <= 0)
                appver = "0.0.0";
            errorObject.put("appversion", appver);

            String useridx = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO", "");
            errorObject.put("userno", useridx);

            String useremail = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_EMAIL_ADDRESS", "");
            errorObject.put("email", useremail);

            String logintype = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE", "");
            errorObject.put("accounttype", logintype);

            String language = context.getResources().getConfiguration().locale.toString();
            errorObject.put("language", language);

            String timezone = TimeZone.getDefault().getID();
            errorObject.put("timezone", timezone);

            // Formats the current time in UTC as yyyy-MM-dd'T'HH:mm:ss followed by a literal Z,
            // using the English locale so the text does not vary with the device locale.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            format1.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date1 = new Date();
            date1.setTime(System.currentTimeMillis());
            errorObject.put("datetime", format1.format(date1));

            // Applies only when a user number is stored and the email is empty or the literal
            // "null". The report is then relabeled with reason email_null, which replaces any
            // reason the caller set, and gets hidden_email from preferences or else from
            // param_email. The one case left unlabeled is a facebook account that has neither a
            // stored hidden email nor a param_email key.
            if(!TextUtils.isEmpty(useridx)){
                if(TextUtils.isEmpty(useremail) || TextUtils.equals(useremail, "null")){
                    String hidden_email = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_HIDDEN_EMAIL_ADDRESS", "");
                    if (!errorObject.has("param_email") && TextUtils.isEmpty(hidden_email)
                            && TextUtils.equals(logintype, "facebook")){
                        // GO REPORT BUT DROP EMAIL.
                    }else{
                        errorObject.put("reason", "email_null");
                        errorObject.put("hidden_email", hidden_email);
                        if(TextUtils.isEmpty(hidden_email) && errorObject.has("param_email")){
                            errorObject.put("hidden_email", errorObject.optString("param_email"));
                        }
                    }
                }
            }

            String authKey = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY");
            // The listener does nothing, so a failed upload is neither retried nor reported.
            VHttpClientUsage.postErrorDataReport(context, errorObject.toString(), authKey, new VHttpClientListener() {
                @Override
                public void onRequest() {
                }

                @Override
                public void onSuccess(JSONObject successObject) {
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                }
            });
        } catch (Exception e) {
            LogUtils.logDebug(TAG, e.toString());
        }
    }

    /**
     * Produces uppercase hex, two characters per byte, high nibble first: a byte of -1 gives v =
     * 255 and hexArray[15] twice, so "FF". An empty array gives an empty string; the array must
     * not be null, since bytes.length would throw.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns the signed byte into 0..255, so the shift and the low mask
            // each give an index from 0 to 15.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

}
