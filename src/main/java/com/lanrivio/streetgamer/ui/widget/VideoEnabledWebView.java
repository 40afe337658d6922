package com.lanrivio.streetgamer.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

/**
 * WebView used as a web video player (with a VideoEnabledWebChromeClient for full screen). A
 * caller that follows playback gives it a handler (setWebPlayerCallback), which gets message 0
 * with true each time the view is resumed and its page plays again.
 */
public class VideoEnabledWebView extends WebView {

    private Handler mWebPlayerCallback;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public void setWebPlayerCallback(Handler handler) {
        mWebPlayerCallback = handler;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebPlayerCallback != null) {
            mWebPlayerCallback.sendMessage(mWebPlayerCallback.obtainMessage(0, true));
        }
    }
}
