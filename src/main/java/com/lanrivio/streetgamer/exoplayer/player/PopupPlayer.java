/*
 * Wraps a platform MediaPlayer that is created, or reset, on each prepare(): the data source
 * factory opens the source, preparation runs asynchronously, and the player's callbacks drive the
 * state the listeners see (PREPARING, then READY, ENDED on completion, IDLE on error). The
 * play/pause wish and a seek position are kept in fields, so they can be set before the media is
 * ready and are applied by the prepared callback. The MediaPlayerControl hands the same calls to a
 * platform controller and answers zero or the stored position until the player is prepared.
 * setSurface only has an effect once prepare has created the MediaPlayer, and release frees it.
 */
package com.lanrivio.streetgamer.exoplayer.player;

import android.media.MediaPlayer;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.text.Cue;
import com.lanrivio.streetgamer.util.LogUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The old player's and its popup's player: plays the source its data source factory opens on a
 * surface, reports state, errors and the video size to its listeners and hands its controls out
 * as a {@link MediaController.MediaPlayerControl}. The platform's MediaPlayer does the playing.
 */
public class PopupPlayer {
    private static final String TAG = "GGOMA_" + PopupPlayer.class.getSimpleName();

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    /**
     * Opens the source on the player: the given one, or the factory's own when none is given.
     */
    public interface DataSourceFactory {
        void open(MediaPlayer mediaPlayer, String source) throws IOException;
    }

    public interface PlayerListener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface CueListener {
        void onCues(List<Cue> cues);
    }

    private final DataSourceFactory dataSourceFactory;
    /**
     * A copy-on-write list, so a listener added while the callbacks below iterate over it doesn't
     * break the loop.
     */
    private final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private CueListener cueListener;
    private MediaPlayer mediaPlayer;
    private String source;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    /**
     * Last position asked for by seekTo, kept across prepare calls; only a value above 0 is sought
     * when the media becomes ready.
     */
    private long pendingPosition;
    /**
     * Last percentage the buffering callback gave; prepare doesn't reset it.
     */
    private int bufferPercentage;

    private final MediaController.MediaPlayerControl playerControl = new MediaController.MediaPlayerControl() {
        @Override
        public void start() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            // Zero while preparing, idle or released, because MediaPlayer's duration is only asked
            // for once it is prepared.
            return isPrepared() ? mediaPlayer.getDuration() : 0;
        }

        @Override
        public int getCurrentPosition() {
            return (int) PopupPlayer.this.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            PopupPlayer.this.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return isPrepared() && mediaPlayer.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return bufferPercentage;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
        }
    };

    public PopupPlayer(DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void setCueListener(CueListener listener) {
        cueListener = listener;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    public void prepare() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // Reusing the player: reset returns it to its idle state so that a new data source can
            // be set.
            mediaPlayer.reset();
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            // A seek asked for before the media was ready is applied here, before READY is
            // reported and before playback starts.
            if (pendingPosition > 0) {
                mp.seekTo((int) pendingPosition);
            }
            setState(STATE_READY);
            if (playWhenReady) {
                mp.start();
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            for (PlayerListener listener : listeners) {
                // The platform callback gives only width and height, so 0 degrees and square
                // pixels are always passed on.
                listener.onVideoSizeChanged(width, height, 0, 1f);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            reportError(new IOException("playback error " + what + "/" + extra));
            // Returning true marks the error as handled, so MediaPlayer doesn't also call the
            // completion listener and ENDED isn't reported after the error.
            return true;
        });
        try {
            dataSourceFactory.open(mediaPlayer, source);
            // PREPARING is reported only after the source has opened; if open throws, the catch
            // reports the error and the state goes straight to IDLE.
            setState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            reportError(e);
        }
    }

    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Asking to play after the end restarts playback even when playWhenReady is already true:
        // with state ENDED and the flag true, start() is still reached and READY is reported.
        boolean replay = playWhenReady && playbackState == STATE_ENDED;
        if (this.playWhenReady != playWhenReady || replay) {
            this.playWhenReady = playWhenReady;
            // Not prepared yet: only the flag is stored, and the prepared callback starts
            // playback.
            if (isPrepared()) {
                if (playWhenReady) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
            }
            // Listeners are told even when the state number stays the same, so they see the new
            // playWhenReady.
            setState(replay ? STATE_READY : playbackState);
        }
    }

    public long getCurrentPosition() {
        // Before preparation the position is the one seekTo stored, so a controller shows the
        // pending seek.
        return isPrepared() ? mediaPlayer.getCurrentPosition() : pendingPosition;
    }

    /**
     * Before the source is ready the position is kept and sought once it is.
     */
    public void seekTo(long positionMs) {
        pendingPosition = positionMs;
        if (isPrepared()) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        cueListener = null;
        // Set directly, without setState, so listeners get no callback on release; pendingPosition
        // and playWhenReady are kept for the next prepare.
        playbackState = STATE_IDLE;
    }

    private boolean isPrepared() {
        // ENDED counts as prepared so that a finished video can still be sought and restarted.
        return mediaPlayer != null && (playbackState == STATE_READY || playbackState == STATE_ENDED);
    }

    private void setState(int state) {
        playbackState = state;
        for (PlayerListener listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }

    private void reportError(Exception e) {
        LogUtils.e(TAG, "player error : " + e);
        // The state becomes IDLE without an onStateChanged call; only onError tells the listeners.
        playbackState = STATE_IDLE;
        for (PlayerListener listener : listeners) {
            listener.onError(e);
        }
    }
}
