/*
 * Exposes methods to JavaScript running in a WebView. Page script calls the @JavascriptInterface
 * methods, and the WebView runs them on a background thread, not the UI thread. Messages become
 * toasts through GCommonUI, which posts them to the main thread. The page callbacks log their
 * payloads and, when the context is an Activity, finish it; resultJSON first stores the payload
 * for the one response code it handles and sets RESULT_OK. sendScript runs script in the page on
 * the UI thread, with evaluateJavascript from KitKat on and a javascript: URL below.
 */
package com.lanrivio.streetgamer.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import org.json.JSONObject;

/**
 * JavaScriptInterface for Client와의 통신
 */
public class StGamerAppInterface {
    private final static String TAG = "tiger";
    /**
     * Used for toasts, preferences and finishing. Every Activity call is guarded by an instanceof
     * check.
     */
    private Context mCtx;
    /**
     * Only sendScript uses it, and a null value makes sendScript do nothing.
     */
    private WebView mWebview;
    
    public StGamerAppInterface(Context context, WebView webView) {
        mCtx = context;
        mWebview = webView;
    }
    
    @JavascriptInterface
    public void showToast(String message) {
        GCommonUI.showToast(mCtx, message);
    }

    @JavascriptInterface
    public void installCheck(String responseMessage) {
    }

    @JavascriptInterface
    public void adgame_cart_add_callback(String responseMessage) {
        LogUtils.logErrorIfDebug(TAG, "adgame_cart_add_callback : " + responseMessage);
        // Every payload is logged first. A non-empty one is also parsed as JSON and logged again,
        // and a parse error is logged rather than thrown back to the page.
        if (!TextUtils.isEmpty(responseMessage)) {
            try {
                LogUtils.logErrorIfDebug(TAG, "adgame_cart_add_callback : " + new JSONObject(responseMessage).toString());
            } catch (Exception e) {
                LogUtils.logDebug(TAG, e.toString());
            }
        }
    }

    @JavascriptInterface
    public void closePG(String responseMessage) {
        LogUtils.logErrorIfDebug(TAG, "closePG : " + responseMessage);
        if (!TextUtils.isEmpty(responseMessage)) {
            GCommonUI.showStGamerToast(mCtx, responseMessage);
        }

        // Finishes the hosting Activity whether or not a message came.
        if (mCtx instanceof Activity) {
            ((Activity) mCtx).finish();
        }
    }

    @JavascriptInterface
    public void resultJSON(String responseCode, String responseMessage) {
        if (!TextUtils.isEmpty(responseMessage)) {
            LogUtils.logErrorIfDebug(TAG, "response : " + responseCode + " : " + responseMessage);
        }

        // responseCode must be non-null: a switch on a null String throws NullPointerException,
        // and the finish below is then never reached.
        switch (responseCode) {
            case "twitch":
                if (!TextUtils.isEmpty(responseMessage)) {
                    // Only a non-empty payload is stored and marks the result OK. Otherwise the
                    // Activity still finishes below with whatever result it already had,
                    // RESULT_CANCELED by default.
                    TrayPreferenceUtils.setString(mCtx, "tv.streetgamer.preference.KEY_TWITCH_INFO", responseMessage);

                    if (mCtx instanceof Activity) {
                        ((Activity) mCtx).setResult(Activity.RESULT_OK);
                    }
                }
                break;
        }

        if (mCtx instanceof Activity) {
            ((Activity) mCtx).finish();
        }

    }
    
    /***
     * 클라이언트에 데이터 전송
     *
     * @param script
     */
    private void sendScript(String script) {
        if (mWebview == null) {
            return;
        }
        
        try {
            
            // Script is sent only when the context is an Activity, because runOnUiThread needs one
            // and WebView calls must run on the UI thread.
            if (mCtx instanceof Activity) {
                final String sendScript = script;
                ((Activity) mCtx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // KitKat(4.4) 이후로는 evaluateJavascript 사용
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // The null callback means the script's return value is ignored.
                            mWebview.evaluateJavascript(sendScript, null);
                        } else {
                            String url = "javascript:" + sendScript;
                            mWebview.loadUrl(url);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.logDebug(TAG, e.toString());
        }
    }
}
