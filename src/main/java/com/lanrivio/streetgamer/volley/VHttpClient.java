package com.lanrivio.streetgamer.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The one request queue of the app's own-service requests. When the test server is set
 * (tv.streetgamer.preference.KEY_TEST_SERVER_URL, from the settings' test-server dialog), the
 * host of each request (api.service.example and the service's other placeholder hosts) is
 * swapped for it.
 */
public class VHttpClient {

    private static final String TAG = "GGOMA_" + VHttpClient.class.getSimpleName();

    private static final Pattern SERVICE_HOST = Pattern.compile("^https?://[a-z0-9.-]+\\.example(?=[/:?]|$)");

    private static VHttpClient sInstance;

    private final Context mContext;

    private final RequestQueue mRequestQueue;

    private VHttpClient(final Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return getServiceUrl(context, originalUrl);
            }
        }));
    }

    /**
     * One queue for the application (a new one when the application is another one).
     */
    public static synchronized VHttpClient getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new VHttpClient(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The URL a request for the app's own service goes to: unchanged, or on the test server.
     */
    public static String getServiceUrl(Context context, String url) {
        String testServer = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_TEST_SERVER_URL", "");
        if (TextUtils.isEmpty(testServer) || url == null) {
            return url;
        }
        String rewritten = SERVICE_HOST.matcher(url).replaceFirst(Matcher.quoteReplacement(testServer.replaceAll("/+$", "")));
        LogUtils.d(TAG, "rewriteUrl : " + url + " -> " + rewritten);
        return rewritten;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
