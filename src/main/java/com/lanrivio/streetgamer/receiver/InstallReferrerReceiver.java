/*
 * Reads the "referrer" string extra of a received broadcast and parses it as a URL query. When it
 * has a non-empty "url" value, that page opens in the intro web view under the event title. Errors
 * from parsing or launching are logged and dropped.
 */
package com.lanrivio.streetgamer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class InstallReferrerReceiver extends BroadcastReceiver {
    private static final String TAG = "GGOMA_" + InstallReferrerReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrerString = intent.getStringExtra("referrer");

        if (referrerString == null || referrerString.length() == 0 || TextUtils.isEmpty(referrerString)) return;

        try {
            Map<String, String> params = splitQuery(referrerString);
            String urlStr = params.get("url");

            if (!TextUtils.isEmpty(urlStr)) {
                StGamerUtil.startIntroCommonWebViewActivity(context, context.getString(R.string.title_event), urlStr, "");
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    /**
     * Splits on "&", keeps only parts containing "=", cuts each at its first "=", and
     * UTF-8-decodes both sides. For example "a=1&b=x%3Dy&c" gives {a=1, b=x=y}, and "c" is
     * dropped. A repeated key keeps its last value.
     */
    public static Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            if (pair.contains("=")) {
                int idx = pair.indexOf("=");
                query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        }
        return query_pairs;
    }
}
