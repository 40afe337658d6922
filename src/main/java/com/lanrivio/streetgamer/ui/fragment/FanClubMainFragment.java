/*
 * Shows a fan club web page in a WebView inside a swipe-to-refresh layout. onCreateView inflates
 * the layout and calls init, which sets up the WebView, its JavaScript bridge and the refresh
 * gesture. A posted task then builds the start URL by adding locale, session key, OS and device id
 * query parameters, and loads it. Each finished page on one of the listed hosts calls webLogin,
 * which passes the session key and device details into the page through its setUserInfo function.
 * onDestroy tears down the WebView and nulls the field, and the posted tasks check that field
 * before using it.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.billing.PurchaseManager;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.widget.StGamerWebview;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.util.Locale;

public class FanClubMainFragment extends BaseFragment {

    private StGamerWebview mWebview;
    private SwipeRefreshLayout mRefreshlayout;

    private Handler mHandler = null;
    private String mLoadUrl = null;

    public FanClubMainFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.f_fan_main, container, false);
        init(view);

        mLoadUrl = "http://fanhub.example/fan_club/fc_list";
        // The handler's message callback is empty, so the handler is used only to post runnables;
        // URL building and loading therefore run after onCreateView has returned.
        mHandler = StaticHandlerFactory.create(newHandler);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebview != null) {
                    // With no query string yet, '?lang=<language>' is added so each later
                    // parameter can begin with '&'; for example, a base URL without '?' and
                    // language 'en' gains '?lang=en'.
                    if ( !mLoadUrl.contains("?") ) {
                        mLoadUrl += "?";
                        mLoadUrl += "lang=";
                        mLoadUrl += Locale.getDefault().getLanguage();
                    }

                    // addParameter skips any key already in the URL, so this lang call adds
                    // nothing after the branch above; country 'US' then appends '&country=US', and
                    // the remaining keys follow the same way.
                    addParameter("lang=", Locale.getDefault().getLanguage());
                    addParameter("country=", Locale.getDefault().getCountry());
                    addParameter("key=", TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY"));
                    addParameter("os=", "android");
                    addParameter("device_id=", DeviceUtils.getAndroidId(mAct, true));

                    mWebview.loadUrl(mLoadUrl);
                }
            }
        });

        return view;
    }

    private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This relies on init having set mWebview. Loading about:blank and pausing before destroy
        // stop page activity, and nulling the field makes pending posted runnables skip their
        // work.
        mWebview.clearHistory();
        mWebview.clearCache(true);
        mWebview.loadUrl("about:blank");
        mWebview.onPause();
        mWebview.removeAllViews();
        mWebview.destroyDrawingCache();
        mWebview.destroy();
        mWebview = null;
    }

    public void alert(String msg) {
        GCommonUI.showToast(mAct, msg);
    }

    public void complain(String msg) {

    }

    private void init(View v) {
        mWebview = (StGamerWebview) v.findViewById(R.id.f_fan_main_webview);
        // JavaScript must be on for the page to call JSInterface methods and for webLogin's
        // setUserInfo script to run.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach WebAppInterface as window.JSInterface, and only its
        // @JavascriptInterface methods are callable from JavaScript.
        mWebview.addJavascriptInterface(new WebAppInterface(mAct), "JSInterface");
        mWebview.setShowProgress(false);
        mWebview.setOnWebviewCallback(new StGamerWebview.WebviewCallback() {
            @Override
            public void onPageStarted(WebView webview, String url, Bitmap icon) {
                // The refresh spinner follows page loading: it turns on when a load starts and off
                // when it finishes, whether the swipe gesture or a link started the load.
                mRefreshlayout.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView mWebview, String url) {
                /** 화면 전환 될때 사용자 정보 업데이트 **/
                webLogin(url);
                mRefreshlayout.setRefreshing(false);
            }

            @Override
            public void onFinish() {
                FanClubMainFragment.this.onFinish();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
        });

        // The hosting activity is registered with the purchase manager singleton before the page
        // can ask for a purchase through startPay.
        PurchaseManager.getInstance().setBillingProcessor(mAct);

        mRefreshlayout = (SwipeRefreshLayout) v.findViewById(R.id.f_fan_main_refresh);
        mRefreshlayout.setColorSchemeColors(mAct.getResources().getIntArray(R.array.gplus_colors));
        mRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(mWebview != null) {
                    // Reloading fires onPageStarted and onPageFinished again, so user info is sent
                    // to the page again.
                    mWebview.reload();
                }
            }
        });
    }

    /**
     * The WebView calls these bridge methods from a background thread, not the main thread.
     */
    private class WebAppInterface {
        Context mContext;
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String message){
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void startPay(String item_code, String item_name, String item_price) {
            PurchaseManager.getInstance().purchase(item_code, item_name);
        }

        @JavascriptInterface
        public void openPG(String pg_name, String item_code) {
            StGamerUtil.startPurchaseWebViewActivity(mContext, pg_name, item_code);
        }

        @JavascriptInterface
        public void closePG(String item_code) {
        }
    }

    private void webLogin(final String url) {
        Uri uri = Uri.parse(url);
        boolean http = "http".equals(uri.getScheme());
        String host = uri.getHost();
        // A page qualifies if it uses plain http on one of the three web hosts, or http or https
        // on the API host; any other page gets no user info.
        if ( (http && ("fanhub.example".equals(host) || "www.gamehub.example".equals(host) || "upload.gamehub.example".equals(host)))
                || ((http || "https".equals(uri.getScheme())) && "api.gamehub.example".equals(host)) ) {

            if (StGamerUtil.isLogin(mAct)) {
                final String myUserKey = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY");

                // Nothing is sent unless the user is logged in and has a non-empty session key.
                if (TextUtils.isEmpty(myUserKey)) {
                    return;
                }

                // The script runs from a posted task after the page callback returns, and mWebview
                // is checked again in case the fragment was destroyed in the meantime.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebview != null){

                            String jsCode = "javascript:setUserInfo('" + myUserKey + "','" +DeviceUtils.getAndroidId(mAct, true)
                                    + "','" + DeviceUtils.getModel() + "','" + DeviceUtils.getVersion() + "','" + DeviceUtils.getAppVersion(mAct)
                                    + "')";

                            // evaluateJavascript is available from KitKat (API 19) onward; older
                            // versions run the script through loadUrl.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                                mWebview.evaluateJavascript(jsCode, null);
                            }else{
                                mWebview.loadUrl("javascript:" + jsCode);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Appends '&' + key + value only when key does not already appear anywhere in the URL, so
     * repeated calls never duplicate a parameter. It expects mLoadUrl to contain a '?' already.
     */
    private void addParameter(String key, String value) {
        if ( ! mLoadUrl.contains(key)) {
            mLoadUrl += "&";
            mLoadUrl += key;
            mLoadUrl += value;
        }
    }
}
