/*
 * Both constructors install a WebViewClient and a WebChromeClient, and the two share this view's
 * optional WebviewCallback and its progress flag. A page start shows the progress dialog and a
 * page finish dismisses it, each only while the flag is set, and each then tells the callback. A
 * title change and a window close go only to the callback. Every navigation first passes through
 * shouldOverrideUrlLoading, which decides between loading in place and handing the link to another
 * app.
 */
package com.lanrivio.streetgamer.ui.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Browser;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.LogUtils;

/**
 * The app's web view: BaseWebView's settings plus page events passed to a WebviewCallback, the
 * app progress dialog while a page loads (unless setShowProgress(false); screens with their own
 * refresh spinner turn it off), http and https links opened in place and other links (market://,
 * intent://, ...) handed to the app that handles them.
 */
public class StGamerWebview extends BaseWebView {

    private static final String TAG = "GGOMA_" + StGamerWebview.class.getSimpleName();

    /**
     * Page events of the web view.
     */
    public interface WebviewCallback {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedTitle(WebView view, String title);

        /**
         * The page asked to close its window (window.close()).
         */
        void onFinish();
    }

    private WebviewCallback mWebviewCallback;
    /**
     * Read separately at page start and at page finish, so changing it while a page loads can
     * leave the dialog shown, or dismiss a dialog this view did not show.
     */
    private boolean mIsShowProgress = true;

    public StGamerWebview(Context context) {
        super(context);
        setClients();
    }

    public StGamerWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClients();
    }

    /**
     * Runs after super in each constructor, so these clients replace any the base constructor set.
     */
    private void setClients() {
        setWebViewClient(new StGamerWebViewClient());
        setWebChromeClient(new StGamerWebChromeClient());
    }

    public void setOnWebviewCallback(WebviewCallback webviewCallback) {
        mWebviewCallback = webviewCallback;
    }

    public void setShowProgress(boolean isShowProgress) {
        mIsShowProgress = isShowProgress;
    }

    private class StGamerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the page itself. Any other scheme, for example
            // market: or tel:, falls through and is sent out as an Intent.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            Intent intent;
            if (url.startsWith("intent:")) {
                try {
                    // Parsed with URI_INTENT_SCHEME so that the target component, action and
                    // extras written in the link are kept. A malformed link is only logged, and
                    // true is still returned so the WebView never tries to load it.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    LogUtils.w(TAG, "Bad link " + url, e);
                    return true;
                }
            } else {
                // Links that are neither web nor intent: links, such as market: or mailto:, become
                // a plain ACTION_VIEW on the URI.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            // Only activities that accept browsable links can receive it, and the package name
            // tells the receiving app which app sent the link.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getContext().getPackageName());
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // With no app to take the link, the page stays where it is, and true keeps the
                // WebView from loading the link itself.
                LogUtils.w(TAG, "No app for " + url, e);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mIsShowProgress) {
                GCommonUI.showProgressDialog(getContext(), true);
            }
            if (mWebviewCallback != null) {
                mWebviewCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mIsShowProgress) {
                GCommonUI.dismissProgressDialog(getContext());
            }
            if (mWebviewCallback != null) {
                // The callback is told after the dialog is dismissed, so it runs with the progress
                // dialog already gone.
                mWebviewCallback.onPageFinished(view, url);
            }
        }
    }

    private class StGamerWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mWebviewCallback != null) {
                mWebviewCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            if (mWebviewCallback != null) {
                // onCloseWindow is raised for the page's window.close(), and the callback decides
                // what closing means for the screen.
                mWebviewCallback.onFinish();
            }
        }
    }
}
