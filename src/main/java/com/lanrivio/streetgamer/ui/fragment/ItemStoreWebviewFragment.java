/*
 * Shows an in-app item store as a frameless dialog whose content is a web page. setupUI sets the
 * toolbar from the "title" argument, wires swipe-to-refresh to reload the page, and loads either
 * the "url" argument or the default store address with language, country, session key, OS and
 * device id added as query parameters. Page scripts reach Android through a bridge registered as
 * "JSInterface", which can show toasts, start a purchase through PurchaseManager or open a payment
 * activity. When a default-store page finishes loading and a session key is stored, the key is
 * passed into the page through setShopperKey.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.billing.PurchaseManager;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.widget.StGamerWebview;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.util.Locale;

public class ItemStoreWebviewFragment extends DialogFragment {
    private final static String TAG = "ItemStoreWebviewFragment";
    private Activity mAct;

    private StGamerWebview mWebview;
    private SwipeRefreshLayout refreshLayout;

    static final int RC_REQUEST = 10001;

    /**
     * Builds an instance with a toolbar title and no "url" argument, so setupUI falls back to the
     * default store address.
     */
    public static ItemStoreWebviewFragment newInstance(int titleRes) {
        ItemStoreWebviewFragment fragment = new ItemStoreWebviewFragment();

        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds an instance for the given address and no "title" argument, so getInt returns 0 and
     * setupUI hides the toolbar.
     */
    public static ItemStoreWebviewFragment newInstance(String url) {
        ItemStoreWebviewFragment fragment = new ItemStoreWebviewFragment();

        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A no-frame style means the dialog shows only the inflated layout, themed by the app's
        // alert dialog style.
        setStyle(STYLE_NO_FRAME, R.style.AppCompatAlertDialogStyle);
        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_store, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI(view);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mAct supplies resources, preferences and the bridge context; the cast throws
        // ClassCastException if the host context is not an Activity.
        mAct = (Activity) context;
    }

    private void setupUI(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // getArguments() must not be null here, which both factory methods ensure; a positive
        // resource id shows the toolbar, and 0, the default when only a url was given, hides it.
        int titleRes = getArguments().getInt("title");
        if (titleRes > 0) {
            toolbar.setTitle(titleRes);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout);
        refreshLayout.setColorSchemeColors(mAct.getResources().getIntArray(R.array.gplus_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the current page; the spinner is switched off again when
                // onPageFinished calls showRefreshProgress(false).
                mWebview.reload();
            }
        });

        mWebview = (StGamerWebview) view.findViewById(R.id.webview);
        WebSettings settings = mWebview.getSettings();
        settings.setSupportZoom(false);

        settings.setDomStorageEnabled(true);
        mWebview.setShowProgress(false);
        // Page scripts can call only the @JavascriptInterface methods of WebAppInterface, through
        // the global object JSInterface.
        mWebview.addJavascriptInterface(new WebAppInterface(mAct), "JSInterface");

        mWebview.setOnWebviewCallback(new StGamerWebview.WebviewCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showRefreshProgress(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showRefreshProgress(false);

                // The key is read again on every finished load, only for pages under the default
                // store address, and nothing is sent when it is null or empty.
                if (url.startsWith("http://streamsite.example/store")) {
                    String session_key = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY");

                    if (TextUtils.isEmpty(session_key) == false) {
                        // Calls the page's setShopperKey function with the key wrapped in single
                        // quotes.
                        mWebview.loadUrl("javascript:setShopperKey('" + session_key + "')");
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
        });

        String url = TextUtils.isEmpty(getArguments().getString("url")) ? "http://streamsite.example/store" : getArguments().getString("url");

        // A url with no query string gets one, starting with lang, so later parameters can be
        // joined with '&'. For example, a bare address with an English locale becomes
        // address?lang=en, and the next lang check then finds "lang=" and adds nothing.
        if (url.contains("?") == false) {
            url += "?";
            url += "lang=";
            url += Locale.getDefault().getLanguage();
        }

        /* WEBVIEW에서 사용하는 파라미터 추가 */
        url = addParameter(url, "lang=", Locale.getDefault().getLanguage());
        // addParameter skips any name already present, so values already in a caller-supplied url
        // are kept.
        url = addParameter(url, "country=", Locale.getDefault().getCountry());
        url = addParameter(url, "key=", TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY"));
        url = addParameter(url, "os=", "android");
        url = addParameter(url, "device_id=", DeviceUtils.getAndroidId(mAct, true));

        // The loaded url is final here; refreshes reload this page rather than rebuilding the
        // parameters.
        mWebview.loadUrl(url);

        // start set up
        PurchaseManager.getInstance().setBillingProcessor(mAct);
    }

    public WebView getWebView() {
        return mWebview;
    }

    public void complain(String message) {
        LogUtils.n(TAG, "Error: " + message);
    }

    public void alert(String message) {
        GCommonUI.showToast(mAct, message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Posting queues setRefreshing on the refresh layout's UI thread; isShow is final so the
     * Runnable can capture it.
     */
    private void showRefreshProgress(final boolean isShow) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(isShow);
            }
        });

    }

    /**
     * Appends '&', the name and the value only when the name does not already appear anywhere in
     * url, as a plain substring test. For example, "s?lang=ko" is returned unchanged for "lang=",
     * while "os=" with "android" gives "s?lang=ko&os=android". A null value is appended as the
     * text null.
     */
    private String addParameter(String url, String fieldName, String fieldValue) {
        if (url.contains(fieldName) == false) {
            url += "&";
            url += fieldName;
            url += fieldValue;
        }

        return url;
    }

    @SuppressWarnings("unused")
    private class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Show a toast from the web page
         */
        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void startPay(String item_id, String sessionKey, String pay_type) {
            // pay_type appears only in this log line.
            Log.e(TAG, "startPay : item_id : " + item_id + " : pay_type : " + pay_type);

            // Starts the purchase with the session key that the page supplies, using the billing
            // processor that setupUI set up.
            PurchaseManager.getInstance().purchase(item_id, sessionKey);
        }

        @JavascriptInterface
        public void openPG(String item_id, String payload) {
            // Passes the item id and payload to the activity that shows the payment page.
            StGamerUtil.startPurchaseWebViewActivity(mContext, item_id, payload);
        }

        @JavascriptInterface
        public void closePG(String data) {
        }
    }

}
