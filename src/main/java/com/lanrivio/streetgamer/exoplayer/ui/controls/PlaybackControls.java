/*
 * Builds a bottom bar with a play/pause button and a full-screen button inside a frame that fills
 * the anchor view, shows the controls by adding that frame to the anchor and hides them by
 * removing it. A main-thread handler holds the pending automatic hide, and each show or hide
 * clears it first, so only the latest timeout counts. The play/pause icon is refreshed from the
 * player whenever the controls are shown, the player changes or the button toggles. setAnchorView
 * must be called before show has any visible effect.
 */
package com.lanrivio.streetgamer.exoplayer.ui.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * The old player's controls over its video (the anchor view): play/pause and full screen. They
 * show on a touch and hide on the next, or after the timeout show was given (0: until hidden).
 */
public class PlaybackControls extends FrameLayout {

    /**
     * The player the controls drive.
     */
    public interface ControlsPlayer {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    /**
     * Every message on this handler is a pending hide, which is why the whole queue is cleared at
     * once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageButton playPauseButton;
    private ViewGroup anchor;
    private ControlsPlayer player;
    private boolean showing;

    public PlaybackControls(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        // Left without an image until updatePlayPause first runs.
        playPauseButton = new ImageButton(context);
        playPauseButton.setOnClickListener(v -> togglePlayPause());
        bar.addView(playPauseButton);
        ImageButton fullScreenButton = new ImageButton(context);
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullScreenButton.setOnClickListener(v -> {
            if (player != null) {
                player.toggleFullScreen();
            }
        });
        bar.addView(fullScreenButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setAnchorView(View view) {
        // Hides first so the controls are removed from the old anchor and not left attached to it;
        // the view given must be a ViewGroup.
        hide();
        anchor = (ViewGroup) view;
    }

    public void setMediaPlayer(ControlsPlayer player) {
        this.player = player;
        updatePlayPause();
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isHidden() {
        return !showing;
    }

    public void show(int timeout) {
        if (!showing && anchor != null) {
            anchor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            showing = true;
        }
        updatePlayPause();
        handler.removeCallbacksAndMessages(null);
        // A timeout of 0 or less keeps the controls until hide: show(3000) followed a second later
        // by show(0) cancels the first hide, and the controls stay.
        if (timeout > 0) {
            handler.postDelayed(this::hide, timeout);
        }
    }

    public void hide() {
        handler.removeCallbacksAndMessages(null);
        if (showing && anchor != null) {
            anchor.removeView(this);
        }
        showing = false;
    }

    /**
     * The media keys and the space bar play and pause.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE
                || keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                togglePlayPause();
            }
            // Only the down event toggles; the up event is consumed too, so these keys don't reach
            // other views.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void togglePlayPause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            // A player that can't pause is left playing; the icon is still refreshed below.
            if (player.canPause()) {
                player.pause();
            }
        } else {
            player.start();
        }
        updatePlayPause();
    }

    private void updatePlayPause() {
        // With no player, the play icon shows.
        boolean playing = player != null && player.isPlaying();
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
