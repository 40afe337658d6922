/*
 * Runs a bound Android service that plays a video in a floating window drawn over other apps and
 * keeps itself in the foreground while it does. A client binds through LocalBinder and calls play.
 * play tears down any earlier popup, inflates the player layout sized by the video's orientation,
 * attaches it through PopupOverlay to the WindowManager, builds a PopupPlayer, wires
 * PlaybackControls to it, then posts an ongoing notification. stop is the shared teardown used by
 * the close button, the screen-off receiver and onDestroy: it releases the player, removes the
 * overlay and drops foreground state. play stores videoData before preparePlayer runs, because the
 * data source factory and the initial seek both read it.
 */
package com.lanrivio.streetgamer.exoplayer.player;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.Util;
import com.gyo.common.util.Logger;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.widget.overlay.PopupOverlay;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.exoplayer.ui.controls.PlaybackControls;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.ui.activity.IntroActivity;

import java.util.List;

public class GExoPlayerPopupPlayService extends Service {
    private static final String TAG = GExoPlayerPopupPlayService.class.getCanonicalName();

    private WindowManager windowManager;

    /**
     * Non-null only between preparePlayer and releasePlayer; preparePlayer builds and wires a new
     * player only while this is null.
     */
    private PopupPlayer player;

    private View playerView;
    private AspectRatioFrameLayout videoFrame;
    private SurfaceView surfaceView;
    private View shutter;
    private PlaybackControls playbackControls;
    private SubtitleLayout subtitleLayout;

    /**
     * The floating window holding playerView, created in setupView and nulled by stop, so a second
     * stop skips its removal.
     */
    private PopupOverlay overlay;

    private VideoData videoData;
    /**
     * Alias of this, set in onCreate and used for string and dimension lookups.
     */
    private GExoPlayerPopupPlayService service;

    private final IBinder binder = new LocalBinder();
    /**
     * Set true when a fresh player is built and cleared once prepare has run, so each player is
     * prepared once.
     */
    private boolean playerReady = false;

    private long resumePosition = 0L;
    /**
     * Separate from preparePlayer's parameter of the same name, which shadows it there; only the
     * controls' isFullScreen reads this field.
     */
    private boolean playWhenReady = false;

    /**
     * Gives clients in the same process the service instance itself, so they can call play and
     * stop directly.
     */
    public class LocalBinder extends Binder {

        public GExoPlayerPopupPlayService getService() {
            return GExoPlayerPopupPlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate");
        service = this;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Registered once per service lifetime; onDestroy unregisters it.
        registerScreenReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand");

        // onStartCommand starts nothing itself, so playback begins only when a bound client calls
        // play.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Tears down player and overlay before the receiver goes away and foreground state is
        // dropped.
        stop();

        if (screenReceiver != null)  unregisterReceiver(screenReceiver);

        stopForeground(true);
    }

    /**
     * A null argument is ignored and leaves any current popup untouched.
     */
    public void play(VideoData videoData) {
        if (videoData != null) {
            this.videoData = videoData;

            // Releasing first nulls the player and removes the old overlay, so one window and one
            // player exist and preparePlayer builds a new player from the new data.
            stop();

            setupView(videoData);
            preparePlayer(true);

            // Runs after preparePlayer because showNotification reads the player's position.
            showNotification();
        }
    }

    /**
     * Each step checks for null, so with nothing playing this only drops foreground state.
     */
    public void stop() {
        releasePlayer();

        if (overlay != null) {
            overlay.remove();
            overlay = null;
        }

        stopForeground(true);
    }

    private void showNotification() {
        Intent intent = null;
        if (videoData != null) {
            // Copies the live position into videoData before it is parcelled, so the activity
            // opened from the notification gets it; right after play this is the position just
            // passed to seekTo.
            videoData.setPlaybackPosition(player.getCurrentPosition());

            intent = new Intent(this, IntroActivity.class);
            intent.setAction("tv.streetgamer.intent.action.ACTION_START_VIDEOPLAYER_ACTIVITY");
            // The video rides in the bundle extra, the one IntroActivity hands on to MainActivity.
            Bundle bundle = new Bundle();
            bundle.putParcelable("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA", videoData);
            intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE", bundle);
        }

        String contentTitle = service.getString(R.string.app_name) + " " + service.getString(R.string.popup_player);
        String contentText = service.getString(R.string.go_to_player);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(contentTitle)
                .setTicker(contentTitle)
                .setContentText(contentText)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSmallIcon(StGamerUtil.getNotiSamllIcon())
                .setOngoing(true)
                .setWhen(0L);

        // Without video data the notification has no tap action.
        if (intent != null) builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // A fixed id means each play replaces the same ongoing notification rather than adding
        // another.
        startForeground(10001 /* notification id */, builder.build());
    }

    private void setupView(VideoData videoData) {
        // Inflated without a parent, so the layout params below must be set by hand.
        playerView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_exoplayer, null);
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(service.getResources().getDimensionPixelOffset(R.dimen.aot_youtube_width),
                service.getResources().getDimensionPixelOffset(R.dimen.aot_youtube_height));

        if (videoData != null) {
            Logger.d(TAG, "orientation : " + videoData.getVideoOrientation());
            // For orientation "h" the two dimensions swap roles; say the width dimension is 320px
            // and the height 180px, an "h" video then gets a 180 by 320 window.
            if (TextUtils.equals(videoData.getVideoOrientation(), "h")) {
                mParams = new ViewGroup.LayoutParams(service.getResources().getDimensionPixelOffset(R.dimen.aot_youtube_height),
                        service.getResources().getDimensionPixelOffset(R.dimen.aot_youtube_width));
            }
        }

        playerView.setLayoutParams(mParams);

        videoFrame = (AspectRatioFrameLayout) playerView.findViewById(R.id.video_frame);
        subtitleLayout = (SubtitleLayout) playerView.findViewById(R.id.subtitles);
        shutter = playerView.findViewById(R.id.shutter);
        surfaceView = (SurfaceView) playerView.findViewById(R.id.surface_view);
        // surfaceCreated hands the surface to the player when one exists, covering a surface that
        // becomes ready after preparePlayer has already set it.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) player.setSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        playbackControls = new PlaybackControls(this);
        playbackControls.setAnchorView((ViewGroup) playerView);
        // Touches on the controls drive toggleControls through touchListener.
        playbackControls.setOnTouchListener(touchListener);

        // The overlay routes its buttons to onClickListener, where the close button ends playback
        // through stop.
        overlay = new PopupOverlay(this, onClickListener);
        overlay.show(windowManager, playerView);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPlayerClose:
                    stop();
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-on is also delivered by the filter but ignored; only screen-off stops
            // playback.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                stop();
            }
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down toggles the controls, up reports a click; returning true consumes every event
            // so nothing beneath sees it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                toggleControls();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
            }

            return true;
        }
    };

    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, intentFilter);
    }

    private void preparePlayer(boolean playWhenReady) {
        // All listener and controls wiring happens only when a new player is built.
        if (player == null) {
            player = new PopupPlayer(createDataSourceFactory());
            player.addListener(new PopupPlayer.PlayerListener() {
                @Override
                public void onStateChanged(boolean playWhenReady, int playbackState) {

                }

                @Override
                public void onError(Exception e) {
                    Logger.error(TAG, "onError : Exception : ", e);
                }

                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthAspectRatio) {
                    Logger.e(TAG, "onVideoSizeChanged : " + width + " : " + height);
                    // The shutter stays visible until the first video size arrives.
                    shutter.setVisibility(View.GONE);
                    // Ratio is width times pixel aspect over height; 1280 by 720 with square
                    // pixels (1.0) gives about 1.78. A zero height falls back to 1 to avoid
                    // dividing by zero.
                    videoFrame.setAspectRatio(
                            height == 0 ? 1 : (width * pixelWidthAspectRatio) / height);
                }
            });

            player.setCueListener(new PopupPlayer.CueListener() {
                @Override
                public void onCues(List<Cue> cues) {
                }
            });

            // Seeks before prepare, so playback starts at the position stored in videoData.
            player.seekTo(videoData.getPlaybackPosition());

            playerReady = true;

            // Adapts the controls to the player's PlayerControl; every call dereferences player,
            // which is why releasePlayer detaches this adapter before nulling it.
            playbackControls.setMediaPlayer(new PlaybackControls.ControlsPlayer() {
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
                public int getBufferPercentage() {
                    return player.getPlayerControl().getBufferPercentage();
                }

                @Override
                public int getCurrentPosition() {
                    return player.getPlayerControl().getCurrentPosition();
                }

                @Override
                public int getDuration() {
                    return player.getPlayerControl().getDuration();
                }

                @Override
                public boolean isPlaying() {
                    return  player.getPlayerControl().isPlaying();
                }

                @Override
                public void pause() {
                    player.getPlayerControl().pause();
                }

                @Override
                public void seekTo(int position) {
                    player.getPlayerControl().seekTo(position);
                }

                @Override
                public void start() {
                    player.getPlayerControl().start();
                }

                @Override
                public boolean isFullScreen() {
                    return GExoPlayerPopupPlayService.this.playWhenReady;
                }

                @Override
                public void toggleFullScreen() {

                }
            });

            playbackControls.setEnabled(true);
        }

        // True only for a player built above, so prepare runs once per player.
        if (playerReady) {
            resumePosition = 0L;

            player.prepare();
            playerReady = false;
        }

        // Surface and play-when-ready are reapplied on every call, whether or not the player was
        // new.
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(playWhenReady);
    }

    private void releasePlayer() {
        if (player != null) {
            // Controls are hidden and detached before release, since their adapter reads the
            // player field that is nulled below.
            playbackControls.hide();
            playbackControls.setMediaPlayer(null);

            // Captured before release, while the player can still report its position.
            resumePosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    private PopupPlayer.DataSourceFactory createDataSourceFactory() {
        String videoPath = videoData.getVideoPath();
        Logger.d(TAG, "videoPath : " + videoPath);
        // User agent string passed to PopupDataSourceFactory for loading the video path.
        final String userAgent = Util.getUserAgent(this, "ExoPlayer");

        return new PopupDataSourceFactory(this, userAgent, videoPath);
    }

    private void toggleControls() {
        // Shows the controls when they are hidden and hides them otherwise.
        setControlsVisible(playbackControls.isHidden());
    }

    private void setControlsVisible(boolean visible) {
        if (playbackControls != null) {
            if (visible) {
                playbackControls.show(0);
            } else {
                playbackControls.hide();
            }
        }
    }
}
