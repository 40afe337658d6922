package com.lanrivio.streetgamer.ui.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrivio.streetgamer.R;

/**
 * Binds TwitchLoginWebViewActivity view fields from the layout and clears them on unbind.
 */
public class TwitchLoginWebViewActivity_ViewBinding implements Unbinder {
    private TwitchLoginWebViewActivity target;

    public TwitchLoginWebViewActivity_ViewBinding(TwitchLoginWebViewActivity target) {
        // Uses the window decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public TwitchLoginWebViewActivity_ViewBinding(TwitchLoginWebViewActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing, with the quoted field name in the
        // message, so a layout change that drops the view fails at bind time.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_twitch, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        TwitchLoginWebViewActivity target = this.target;
        // unbind may be called only once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
    }
}
