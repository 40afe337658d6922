package com.lanrivio.streetgamer.player.webviewplayer;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.player.SGRPlayer;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.widget.VideoEnabledWebChromeClient;
import com.lanrivio.streetgamer.ui.widget.VideoEnabledWebView;
import com.lanrivio.streetgamer.util.LogUtils;

/**
 * SGRPlayer that plays a post's web page (its webview_url: a Twitch or clip page, or YouTube's own
 * page for a video that can't be embedded) in a VideoEnabledWebView inside the draggable player's
 * player_container. The page's video goes full screen through the chrome client, which the player
 * reports to its ISGRPlayerInterface. The page's own playback can't be seen from here, so the
 * player counts as playing while its page is resumed, and its time is the time played so.
 */
public class SGRWebViewPlayer extends SGRPlayer {

    private static final String TAG = "GGOMA_PLAYER_" + SGRWebViewPlayer.class.getSimpleName();

    private ViewGroup mPlayerContainer;
    private VideoEnabledWebView mWebView;
    private VideoEnabledWebChromeClient mWebChromeClient;
    private String mLoadedUrl;

    private boolean mIsPlaying = false;
    private long mPlayedMillis = 0;
    private long mPlayStartedAt = 0;

    @Override
    public void initialize(ISGRPlayerInterface ir, BaseActivity act, VideoData data) {
        mInterface = ir;
        mActivity = act;
        mVideoData = data;
    }

    /**
     * Builds the web view in view's player_container; the page loads when the player resumes.
     */
    @Override
    public void setView(View view) {
        mPlayerContainer = (ViewGroup) view.findViewById(R.id.player_container);

        mWebView = new VideoEnabledWebView(mActivity);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
        // Links the page opens stay in the player.
        mWebView.setWebViewClient(new WebViewClient());

        mWebChromeClient = new VideoEnabledWebChromeClient(mWebView, mPlayerContainer);
        mWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                mInterface.onFullScreen(fullscreen);
            }
        });
        mWebView.setWebChromeClient(mWebChromeClient);

        mPlayerContainer.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the post's page (again only when the post's url changed) and lets it play.
     */
    @Override
    public void play() {
        if (mWebView == null || mVideoData == null) {
            return;
        }

        String url = mVideoData.getWebViewUrl();
        if (TextUtils.isEmpty(url)) {
            // A post without a page has nothing to play.
            return;
        }
        if (!TextUtils.equals(url, mLoadedUrl)) {
            LogUtils.d(TAG, "load : " + url);
            mLoadedUrl = url;
            mPlayedMillis = 0;
            mPlayStartedAt = SystemClock.elapsedRealtime();
            mWebView.loadUrl(url);
        }
        mWebView.onResume();
        setPlaying(true);
    }

    @Override
    public void pause() {
        if (mWebView == null) {
            return;
        }
        mWebView.onPause();
        setPlaying(false);
    }

    @Override
    public void resume() {
        play();
    }

    @Override
    public void release() {
        setPlaying(false);
        if (mWebView == null) {
            return;
        }
        mWebChromeClient.onBackPressed();
        mPlayerContainer.removeView(mWebView);
        mWebView.loadUrl("about:blank");
        mWebView.destroy();
        mWebView = null;
        mLoadedUrl = null;
    }

    /**
     * The page enters full screen by itself; the player can only take it out of full screen.
     */
    @Override
    public void setFullScreen(boolean isFullScreen) {
        if (!isFullScreen && mWebChromeClient != null) {
            mWebChromeClient.onBackPressed();
        }
    }

    @Override
    public int getCurrentTimeMillis() {
        long played = mPlayedMillis;
        if (mIsPlaying) {
            played += SystemClock.elapsedRealtime() - mPlayStartedAt;
        }
        return (int) played;
    }

    @Override
    public boolean isPlaying() {
        return mIsPlaying;
    }

    @Override
    public void setVideoInfo(VideoData data) {
        mVideoData = data;
    }

    private void setPlaying(boolean isPlaying) {
        if (mIsPlaying == isPlaying) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (isPlaying) {
            mPlayStartedAt = now;
        } else {
            mPlayedMillis += now - mPlayStartedAt;
        }
        mIsPlaying = isPlaying;
        if (mInterface != null) {
            mInterface.onPlayerState(isPlaying ? SGRPLAYER_STATE_PLAY : SGRPLAYER_STATE_PAUSE);
        }
    }
}
