/*
 * setView finds the container and builds the player page at once; building first releases any
 * earlier web view, so the container holds one player at a time. Play and pause are sent to the
 * page as script calls, and a changed YouTube id makes play reload the page instead. Every state
 * report from the page stores a position snapshot with the clock time it arrived, and
 * getCurrentTimeMillis adds the time since then while playing, so the position moves on without
 * polling the page. initialize or setVideoInfo must supply a VideoData before the page is built.
 */
package com.lanrivio.streetgamer.player.youtube;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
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

import org.json.JSONObject;

/**
 * SGRPlayer that plays the post's YouTube video with YouTube's IFrame player: a page of the app's
 * own, holding the IFrame API and the video id, in a VideoEnabledWebView inside the draggable
 * player's player_container. The page reports the player's state changes (with the position) and
 * errors back through a JavaScript bridge; playing (1) is reported as SGRPLAYER_STATE_PLAY, paused
 * (2) and ended (0) as SGRPLAYER_STATE_PAUSE. The IFrame player's full-screen button goes full
 * screen through the chrome client.
 */
public class SGRYouTubePlayer extends SGRPlayer {

    private static final String TAG = "GGOMA_PLAYER_" + SGRYouTubePlayer.class.getSimpleName();

    /**
     * VIDEO_ID is the placeholder that loadVideo replaces; the page's calls go to the object the
     * web view registers under the name SGRYouTubePlayer, and onReady calls playVideo in addition
     * to the autoplay flag.
     */
    private static final String PLAYER_PAGE =
            "<!DOCTYPE html>\n"
            + "<html><head>\n"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
            + "<style>html, body { margin: 0; padding: 0; width: 100%; height: 100%; background: #000; overflow: hidden; }"
            + " #player { width: 100%; height: 100%; }</style>\n"
            + "</head><body>\n"
            + "<div id=\"player\"></div>\n"
            + "<script>\n"
            + "var player;\n"
            + "function onYouTubeIframeAPIReady() {\n"
            + "  player = new YT.Player('player', {\n"
            + "    width: '100%', height: '100%', videoId: VIDEO_ID,\n"
            + "    playerVars: { autoplay: 1, playsinline: 1, rel: 0, fs: 1 },\n"
            + "    events: {\n"
            + "      onReady: function(event) { event.target.playVideo(); },\n"
            + "      onStateChange: function(event) { SGRYouTubePlayer.onStateChange(event.data, player.getCurrentTime()); },\n"
            + "      onError: function(event) { SGRYouTubePlayer.onError(event.data); }\n"
            + "    }\n"
            + "  });\n"
            + "}\n"
            + "</script>\n"
            + "<script src=\"https://www.youtube.com/iframe_api\"></script>\n"
            + "</body></html>";

    /**
     * These are the IFrame API's state codes; its other codes (unstarted -1, buffering 3, cued 5)
     * have no constant here and never change the playing flag.
     */
    private static final int YT_STATE_ENDED = 0;
    private static final int YT_STATE_PLAYING = 1;
    private static final int YT_STATE_PAUSED = 2;

    private ViewGroup mPlayerContainer;
    private VideoEnabledWebView mWebView;
    private VideoEnabledWebChromeClient mWebChromeClient;
    /**
     * Id of the page now loaded; play compares it with the post's id to tell whether to reload.
     */
    private String mLoadedVideoId;

    private boolean mIsPlaying = false;
    private long mPositionMillis = 0;
    /**
     * Clock time the snapshot was taken: a PLAYING report at 12.5 s arriving at elapsed time
     * 100000 gives 15500 ms when read at 103000.
     */
    private long mPositionAt = 0;

    @Override
    public void initialize(ISGRPlayerInterface ir, BaseActivity act, VideoData data) {
        mInterface = ir;
        mActivity = act;
        mVideoData = data;
    }

    /**
     * Builds the player in view's player_container.
     */
    @Override
    public void setView(View view) {
        mPlayerContainer = (ViewGroup) view.findViewById(R.id.player_container);
        initYouTubePlayerFragment();
    }

    /**
     * Builds the player page anew in the player container and starts the post's video.
     */
    public void initYouTubePlayerFragment() {
        // Nothing is built before setView has found a container.
        if (mPlayerContainer == null) {
            return;
        }
        // Tears down any earlier page; if that page was playing, this reports a pause.
        release();

        mWebView = new VideoEnabledWebView(mActivity);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        mWebView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
        mWebView.setWebViewClient(new WebViewClient());
        // The name must match the object the page's script calls.
        mWebView.addJavascriptInterface(new PlayerBridge(), "SGRYouTubePlayer");

        mWebChromeClient = new VideoEnabledWebChromeClient(mWebView, mPlayerContainer);
        mWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                mInterface.onFullScreen(fullscreen);
            }
        });
        mWebView.setWebChromeClient(mWebChromeClient);

        mPlayerContainer.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadVideo();
    }

    private void loadVideo() {
        mLoadedVideoId = mVideoData.getYoutubeId();
        // The position restarts at 0 for the new video; the playing flag waits for the page's next
        // report.
        mPositionMillis = 0;
        LogUtils.d(TAG, "loadVideo : " + mLoadedVideoId);
        // The id goes into the script as a quoted JavaScript string.
        String page = PLAYER_PAGE.replace("VIDEO_ID", JSONObject.quote(mLoadedVideoId == null ? "" : mLoadedVideoId));
        // Loading under that base URL gives the page that origin instead of a blank one.
        mWebView.loadDataWithBaseURL("https://www.youtube.com", page, "text/html", "utf-8", null);
    }

    @Override
    public void play() {
        if (mWebView == null) {
            return;
        }
        mWebView.onResume();
        // A different id means the post changed since loading, so the whole page is reloaded;
        // otherwise the loaded player is told to play.
        if (!TextUtils.equals(mLoadedVideoId, mVideoData.getYoutubeId())) {
            loadVideo();
        } else {
            // The guard skips the call while the IFrame API hasn't created the player yet.
            mWebView.evaluateJavascript("if (player && player.playVideo) { player.playVideo(); }", null);
        }
    }

    @Override
    public void pause() {
        if (mWebView == null) {
            return;
        }
        // The pause command is queued before the web view itself is paused.
        mWebView.evaluateJavascript("if (player && player.pauseVideo) { player.pauseVideo(); }", null);
        mWebView.onPause();
    }

    @Override
    public void resume() {
        play();
    }

    @Override
    public void release() {
        if (mWebView == null) {
            return;
        }
        // Leaves any full screen first, through the same call that setFullScreen(false) uses.
        mWebChromeClient.onBackPressed();
        mPlayerContainer.removeView(mWebView);
        mWebView.removeJavascriptInterface("SGRYouTubePlayer");
        mWebView.loadUrl("about:blank");
        mWebView.destroy();
        mWebView = null;
        mLoadedVideoId = null;
        // Reports a pause at the position extrapolated before the flag changes, which freezes
        // getCurrentTimeMillis there; if nothing was playing, only the snapshot is updated and no
        // callback goes out.
        onPlayerStateChange(YT_STATE_PAUSED, getCurrentTimeMillis() / 1000f);
    }

    /**
     * The IFrame player enters full screen by itself; the player can only take it out of full
     * screen.
     */
    @Override
    public void setFullScreen(boolean isFullScreen) {
        if (!isFullScreen && mWebChromeClient != null) {
            mWebChromeClient.onBackPressed();
        }
    }

    @Override
    public int getCurrentTimeMillis() {
        long position = mPositionMillis;
        if (mIsPlaying) {
            position += SystemClock.elapsedRealtime() - mPositionAt;
        }
        return (int) position;
    }

    @Override
    public boolean isPlaying() {
        return mIsPlaying;
    }

    @Override
    public void setVideoInfo(VideoData data) {
        mVideoData = data;
    }

    private void onPlayerStateChange(int state, float seconds) {
        // The snapshot is taken for every state, buffering included, so extrapolation restarts
        // from the page's own time.
        mPositionMillis = (long) (seconds * 1000);
        mPositionAt = SystemClock.elapsedRealtime();

        boolean isPlaying = state == YT_STATE_PLAYING;
        // Buffering (3) while playing gives isPlaying false but is neither paused nor ended, so
        // the flag stays true; a repeated PLAYING report also returns here.
        if (isPlaying == mIsPlaying || (!isPlaying && state != YT_STATE_PAUSED && state != YT_STATE_ENDED)) {
            // Buffering and cued states leave the playing state as it was.
            return;
        }
        mIsPlaying = isPlaying;
        if (mInterface != null) {
            mInterface.onPlayerState(isPlaying ? SGRPLAYER_STATE_PLAY : SGRPLAYER_STATE_PAUSE);
        }
    }

    /**
     * Called by the player page, on the web view's thread; handed on to the main thread.
     */
    private class PlayerBridge {
        /**
         * The position arrives as the page's float seconds and is turned into milliseconds on the
         * main thread.
         */
        @JavascriptInterface
        public void onStateChange(final int state, final float seconds) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPlayerStateChange(state, seconds);
                }
            });
        }

        @JavascriptInterface
        public void onError(final int errorCode) {
            // Logged at once on the bridge thread; the listener is called later on the main
            // thread.
            LogUtils.n(TAG, "onError : " + errorCode);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInterface != null) {
                        mInterface.onError(errorCode);
                    }
                }
            });
        }
    }
}
