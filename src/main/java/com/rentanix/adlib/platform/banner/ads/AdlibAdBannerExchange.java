/*
 * Hosts a banner ad rendered in a web view and reports its load, failure and click events to the
 * parent AdlibAdBanner. The first constructor tiles a bundled background image behind the ad,
 * while the second only records the requested ad size. The public handler and webViewRef fields
 * are shared with whatever code fills them; release() stops and clears both, and it runs both on
 * detach and on failure. When the page finishes, ExchangeWebClient either shows the web view and
 * reports success, or falls back to reload(), which tears everything down and reports failure.
 */
package com.rentanix.adlib.platform.banner.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rentanix.adlib.exad.view.NonLeakingWebView;
import com.rentanix.adlib.platform.banner.AdlibAdBanner;
import com.rentanix.adlib.platform.AdPlatformHelper;
import com.rentanix.adlib.util.LogUtil;

import java.lang.ref.WeakReference;

public class AdlibAdBannerExchange extends FrameLayout {
    AdlibAdBanner banner;
    public WeakReference<NonLeakingWebView> webViewRef;
    public Handler handler = null;
    public Context context = null;
    public boolean destroyed = false;
    String slotId;
    /**
     * Shared with ExchangeClickListener and WindowChromeClient, so onAdClicked fires once across
     * every click path until onResume clears the flag.
     */
    boolean clicked = false;
    /**
     * Stays 0 x 0 when the first constructor is used; only the sized constructor sets real values.
     */
    public int adWidth = 0, adHeight = 0;

    public AdlibAdBannerExchange(final AdlibAdBanner parent, Context c, String s) {
        super(c);
        context = c;
        banner = parent;
        slotId = s;

        adWidth = 0;
        adHeight = 0;
        LayoutParams rl4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(rl4);
        AdPlatformHelper.getInstance().loadImage("assets://adlib/adlib_banner_bg.png", iv, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String arg0, View view) {
            }

            @Override
            public void onLoadingFailed(String arg0, View view, FailReason arg1) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, final Bitmap arg2) {
                // The image loads asynchronously, so the view may already be torn down when the
                // bitmap arrives; the flag skips setting a background in that case.
                if(!destroyed) {
                    BitmapDrawable bd = new BitmapDrawable(getResources(), arg2);
                    // REPEAT on both axes tiles the bitmap across the whole layout instead of
                    // stretching it.
                    bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    // setBackground exists only from API 16, so older devices use the earlier
                    // call.
                    if(Build.VERSION.SDK_INT < 16) setBackgroundDrawable(bd);
                    else setBackground(bd);
                }
            }
        });
    }

    public AdlibAdBannerExchange(final AdlibAdBanner parent, Context c, String s, int w, int h) {
        super(c);
        context = c;
        banner = parent;
        slotId = s;
        adWidth = w;
        adHeight = h;
    }

    public final void reload() {
        // Releasing first means the parent sees an emptied view with no pending callbacks when it
        // handles the failure.
        release();
        banner.onAdFailed();
    }

    private void release() {
        if(handler != null) {
            // A null token removes every pending callback and message, not just one kind.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Exceptions are swallowed so that a failing web view still lets the reference be cleared
        // and the children be removed below.
        try {
            if(webViewRef != null && webViewRef.get() != null) {
                webViewRef.get().stopLoading();
                AdPlatformHelper.getInstance().destroyWebView(webViewRef.get());
            }
        } catch (Exception e) {}

        try {
            if(webViewRef != null) {
                webViewRef.clear();
                webViewRef = null;
            }
        } catch (Exception e) {}

        removeAllViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing on detach stops the web view and pending handler work once the banner leaves
        // the screen.
        release();
        super.onDetachedFromWindow();
    }

    public void onResume() {
        // Re-arms click reporting, so the next click after a resume counts as a new one.
        clicked = false;
    }

    public void onPause() {}

    public final class ExchangeWebClient extends WebViewClient {

        private ExchangeWebClient() {}

        // Lets code outside this class create the client despite the private constructor.
        public ExchangeWebClient(byte unused) {
            this();
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            LogUtil.getInstance().log(getClass(), "[onPageFinished] url:" + url);
            if(handler != null) {
                // Pending handler work is dropped once the page finishes, and the field is nulled
                // so that release() does not repeat this.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if(webViewRef != null && webViewRef.get() != null) {
                // A missing web view or a refusal from canShowBanner both end in reload(), which
                // reports onAdFailed instead of onAdLoaded.
                if(AdPlatformHelper.getInstance().canShowBanner(AdlibAdBannerExchange.this, banner)) {
                    webViewRef.get().setVisibility(View.VISIBLE);
                    banner.setStatus(1);
                    banner.onAdLoaded(AdlibAdBannerExchange.this);
                } else reload();
            } else reload();
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            LogUtil.getInstance().log(getClass(), "[shouldOverrideUrlLoading] url:" + url);
            try {
                if(view != null)	view.stopLoading();
                // The click and link-opened events are reported only when handleClickUrl returns
                // true; any exception skips both.
                if(AdPlatformHelper.getInstance().handleClickUrl(context, url, slotId, 1, 1, 1)) {
                    if(!clicked) {
                        clicked = true;
                        banner.onAdClicked();
                    }
                    banner.onLinkOpened();
                }
            } catch (Exception e) { }
            // Always returning true keeps the web view from navigating itself, so every link goes
            // through the handling above.
            return true;
        }
    }
}
