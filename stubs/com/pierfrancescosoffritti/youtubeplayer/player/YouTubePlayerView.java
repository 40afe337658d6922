/*
 * Stand-in for com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView (the old
 * android-youtube-player library, not served on any registry; the real view plays YouTube's IFrame
 * player in a WebView). This host has no YouTube, so the stand-in is an empty FrameLayout whose
 * player keeps its state (the loaded video, playing or paused, the volume) and reports each change
 * to its listeners the way the real one does: onReady once initialised, then onVideoId and
 * onStateChange (1 playing, 2 paused) as videos load, play and pause.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.pierfrancescosoffritti.youtubeplayer.ui.PlayerUIController;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout {

    private static final int STATE_UNSTARTED = -1;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PlayerUIController mPlayerUIController = new PlayerUIController();
    private final StandInPlayer mPlayer = new StandInPlayer();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public PlayerUIController getPlayerUIController() {
        return mPlayerUIController;
    }

    /**
     * Hands the player to listener on the main thread, then tells the listeners it added there that
     * the player is ready. handleNetworkEvents is ignored: the stand-in uses no network.
     */
    public void initialize(final YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitSuccess(mPlayer);
                for (YouTubePlayerListener playerListener : new ArrayList<>(mPlayer.listeners)) {
                    playerListener.onReady();
                }
            }
        });
    }

    /**
     * Stops the player and drops its listeners and any pending start.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPlayer.listeners.clear();
        mPlayer.videoId = null;
        mPlayer.state = STATE_UNSTARTED;
    }

    private static class StandInPlayer implements YouTubePlayer {
        private final List<YouTubePlayerListener> listeners = new ArrayList<>();
        private String videoId;
        private int state = STATE_UNSTARTED;
        /** 0-100, as the IFrame player takes it; the stand-in makes no sound. */
        private int volume = 100;

        @Override
        public void addListener(YouTubePlayerListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void loadVideo(String videoId, float startSeconds) {
            this.videoId = videoId;
            for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
                listener.onVideoId(videoId);
                listener.onCurrentSecond(startSeconds);
            }
            setState(STATE_PLAYING);
        }

        @Override
        public void play() {
            if (videoId != null) {
                setState(STATE_PLAYING);
            }
        }

        @Override
        public void pause() {
            if (videoId != null) {
                setState(STATE_PAUSED);
            }
        }

        @Override
        public void setVolume(int volumePercent) {
            volume = Math.max(0, Math.min(100, volumePercent));
        }

        private void setState(int newState) {
            if (state == newState) {
                return;
            }
            state = newState;
            for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
                listener.onStateChange(newState);
            }
        }
    }
}
