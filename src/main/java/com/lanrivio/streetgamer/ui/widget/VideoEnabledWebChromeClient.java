package com.lanrivio.streetgamer.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient that lets a page's HTML5 video go full screen: the custom view the page asks to
 * show (onShowCustomView) is laid over videoView with nonVideoView hidden, until the page leaves
 * full screen (onHideCustomView) or the app does (onBackPressed). Built without views it has
 * nowhere to show the video and turns the request down.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    /**
     * Told each time the video enters (true) or leaves (false) full screen.
     */
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private View mNonVideoView;
    private ViewGroup mVideoView;
    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;
    private ToggledFullscreenCallback mToggledFullscreenCallback;

    public VideoEnabledWebChromeClient() {
    }

    public VideoEnabledWebChromeClient(View nonVideoView, ViewGroup videoView) {
        mNonVideoView = nonVideoView;
        mVideoView = videoView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        mToggledFullscreenCallback = callback;
    }

    public boolean isVideoFullscreen() {
        return mCustomView != null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mVideoView == null || mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        mCustomView = view;
        mCustomViewCallback = callback;
        if (mNonVideoView != null) {
            mNonVideoView.setVisibility(View.INVISIBLE);
        }
        mVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }

        mVideoView.removeView(mCustomView);
        if (mNonVideoView != null) {
            mNonVideoView.setVisibility(View.VISIBLE);
        }
        mCustomView = null;

        // The page is told last, so it sees the video back in its own view.
        CustomViewCallback callback = mCustomViewCallback;
        mCustomViewCallback = null;
        callback.onCustomViewHidden();

        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    /**
     * Leaves full screen if the video is in it; true when it was.
     */
    public boolean onBackPressed() {
        if (isVideoFullscreen()) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
