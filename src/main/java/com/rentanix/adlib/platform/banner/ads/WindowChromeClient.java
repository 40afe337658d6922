/*
 * Answers a page's request for a new window with a fresh WebView that never shows its content. As
 * soon as a page starts loading, the child stops it and routes the URL through handleClickUrl. It
 * then reports the click, once, and the opened link to the banner, just as the exchange's own
 * client does.
 */
package com.rentanix.adlib.platform.banner.ads;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentanix.adlib.platform.AdPlatformHelper;
import com.rentanix.adlib.util.LogUtil;

public final class WindowChromeClient extends WebChromeClient {
    final AdlibAdBannerExchange exchange;
    public WindowChromeClient(AdlibAdBannerExchange parent) {
        exchange = parent;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        final WebView childView = new WebView(exchange.getContext());
        childView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView wview, String url, Bitmap b) {
                LogUtil.getInstance().log(getClass(), "onPageStarted - url:" + url);
                try {
                    // Loading is stopped before the URL is handled, so the child view never
                    // renders the target page itself.
                    if(wview != null)	wview.stopLoading();
                    if(AdPlatformHelper.getInstance().handleClickUrl(exchange.context, url, exchange.slotId, 1, 1, 1)) {
                        if(!exchange.clicked) {
                            exchange.clicked = true;
                            exchange.banner.onAdClicked();
                        }
                        exchange.banner.onLinkOpened();
                    }
                } catch (Exception e) {}
            }
        });
        // The request message carries a WebViewTransport; setting the child on it and sending the
        // message hands the new window back to the opening web view, and returning true confirms
        // that a window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(childView);
        resultMsg.sendToTarget();
        return true;
    }
}
