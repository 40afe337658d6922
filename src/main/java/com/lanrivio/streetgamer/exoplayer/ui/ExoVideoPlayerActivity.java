/*
 * Plays one video in a full-screen window, shows its details in a fragment beside the player, and
 * lets the user like, share, or hand the video off to a floating popup service. The video comes
 * from a parcelable extra on the launching intent; loadVideoFromIntent builds the player, fetches
 * details over the network and checks the owner's black list. Building and releasing the player
 * follows the lifecycle: onStart/onStop on API levels above 23, onResume/onPause on 23 and below.
 * lastPosition carries the playback position from each release to the next build. While visible,
 * the activity starts and binds the popup service and stops its playback.
 */
package com.lanrivio.streetgamer.exoplayer.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.Util;
import com.gyo.common.util.Logger;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.exoplayer.player.GExoPlayerPopupPlayService;
import com.lanrivio.streetgamer.exoplayer.player.PopupDataSourceFactory;
import com.lanrivio.streetgamer.exoplayer.player.PopupPlayer;
import com.lanrivio.streetgamer.exoplayer.ui.controls.PlaybackControls;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.common.LikeListener;
import com.lanrivio.streetgamer.ui.fragment.VideoInfoFragment;
import com.lanrivio.streetgamer.util.PermissionUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.List;

import org.json.JSONObject;

/**
 * @DESC : 동영상 재생 액티비티
 */
public class ExoVideoPlayerActivity extends BaseActivity implements
        PopupPlayer.CueListener, PopupPlayer.PlayerListener {

    private final static String TAG = ExoVideoPlayerActivity.class.getSimpleName();

    /**
     * Holds this activity so the anonymous listeners and runnables below can pass it as a context.
     */
    private Activity activity;

    /**
     * Set from outside through setInfoListener; likeVideo tells it when a like succeeds.
     */
    private LikeListener infoListener;		// 동영상 비디오 정보 업데이트 리스너

    protected FrameLayout playerContainer;
    private FrameLayout playerInfoLayout;

    private GExoPlayerPopupPlayService popupService;
    private ServiceConnection serviceConnection;
    protected boolean launchedFromIntent = false;
    private VideoData videoData;

    /**
     * Chooses the orientation used in fullscreen: landscape when true, portrait when false. It
     * starts as true and becomes false only when the video's type is "h".
     */
    private boolean landscapeVideo = true;

    private PopupPlayer player;
    /**
     * True between building a new PopupPlayer and its one prepare() call, so later preparePlayer
     * calls on the same instance don't prepare it again.
     */
    private boolean needsPrepare = false;
    /**
     * Filled by releasePlayer and read by preparePlayer's seekTo, so a rebuilt player goes on from
     * where the released one stopped.
     */
    private long lastPosition = 0;

    private AspectRatioFrameLayout aspectRatioLayout;
    private SurfaceView surfaceView;
    private View shutter;
    private SubtitleLayout subtitleLayout;
    private PlaybackControls mediaController;

    /**
     * Tracks whether setFullscreen last applied the fullscreen layout; back presses and the
     * controls' fullscreen toggle read it.
     */
    private boolean fullscreen = false;

    /**
     * Shared by the player container and the playback controls. Each press toggles the controls,
     * and the release is reported as a click for accessibility. Returning true consumes every
     * event, so the rest of the gesture keeps coming to this listener.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                toggleControls();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
            }

            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen window flag is set before the content view is installed, so the first
        // layout already has no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exoplayer);

        activity = this;
        setupActionBar();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old player is released and the new intent stored so the next loadVideoFromIntent
        // builds a fresh player from the new extras rather than reusing the current one; the new
        // video starts from its beginning.
        releasePlayer();
        lastPosition = 0;
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // From API 24 the player is built in onStart and released in onStop, so a visible but
        // paused window (multi-window) keeps playing. On 23 and below both happen in
        // onResume/onPause instead.
        if( Util.SDK_INT > 23) {
            loadVideoFromIntent();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The null check also covers newer API levels, where onStart may not have built a player,
        // for example while a storage permission request was pending.
        if( Util.SDK_INT <= 23 || player == null) {
            loadVideoFromIntent();
        }

        // Binding happens only while popupService is unknown. Once the service connects, its
        // playback is stopped so the popup and this screen don't play at the same time. The
        // service is started as well as bound, so it outlives the binding that onPause removes.
        if (popupService == null) {
            serviceConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder service) {
                    GExoPlayerPopupPlayService.LocalBinder binder = (GExoPlayerPopupPlayService.LocalBinder) service;
                    popupService = binder.getService();
                    popupService.stop();
                }

                public void onServiceDisconnected(ComponentName arg0) {
                    popupService = null;
                }
            };

            Intent i = new Intent(this, GExoPlayerPopupPlayService.class);
            startService(i);

            if (serviceConnection != null) {
                bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private void loadVideoFromIntent() {
        // Every load starts in the normal, non-fullscreen state.
        fullscreen = false;

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {

            videoData = getIntent().getParcelableExtra("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA");

            if (videoData != null) {

                // A type of "h" marks the video as not landscape, and setFullscreen then keeps
                // portrait orientation.
                landscapeVideo = !"h".equals(videoData.getType());

            }

            // Only the first load for a player builds it and requests details. If a storage
            // permission request is made, building waits for onRequestPermissionsResult.
            if (player == null) {
                // First check permission
                if( !requestStoragePermissionIfNeeded() ) {
                    preparePlayer(true);
                }

                // Fetch video data from network
                fetchVideoDetails();
            }

            // Offline, the black-list check is skipped and onPlayerStarted runs directly. Online,
            // verifyUserAccess(false) calls it only after the server clears the user.
            if (StGamerUtil.checkNetworkStatus(activity)) {
                // Check user's black list prev start playback
                verifyUserAccess(false);
            } else {
                onPlayerStarted();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if( Util.SDK_INT <= 23) {
            releasePlayerOnPause();
        }

        // The connection is dropped together with the binding, which lets onResume create a new
        // one.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if( Util.SDK_INT > 23) {
            releasePlayerOnPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    protected void initViews() {

        playerInfoLayout = (FrameLayout) findViewById(R.id.layout_player_info);
        playerContainer = (FrameLayout) findViewById(R.id.player_container);
        playerContainer.setOnTouchListener(touchListener);
        // Back, escape and menu keys return false, so the activity handles them (back goes to
        // onBackPressed). Every other key goes to the playback controls.
        playerContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE && keyCode != KeyEvent.KEYCODE_MENU &&
                        mediaController.dispatchKeyEvent(event);
            }
        });

        View root = getLayoutInflater().inflate(R.layout.view_exoplayer, null);
        playerContainer.addView(root);
        aspectRatioLayout = (AspectRatioFrameLayout) root.findViewById(R.id.video_frame);
        shutter = root.findViewById(R.id.shutter);

        surfaceView = (SurfaceView) root.findViewById(R.id.surface_view);
        // The surface can be created after the player is built. In that case the player gets it
        // here; otherwise preparePlayer hands it over.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setSurface(holder.getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        subtitleLayout = (SubtitleLayout) root.findViewById(R.id.subtitles);

        // The controls are anchored to the aspect-ratio frame and share the container's touch
        // listener, so touching them also toggles visibility.
        mediaController = new PlaybackControls(this);
        mediaController.setAnchorView(aspectRatioLayout);
        mediaController.setOnTouchListener(touchListener);

    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            // A transparent drawable with zero alpha lets the action bar float over the video
            // without a visible background.
            ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(activity, android.R.color.transparent));
            colorDrawable.setAlpha(0);
            actionBar.setBackgroundDrawable(colorDrawable);
            actionBar.setTitle("");
        }

        // The bar starts hidden; toggleControls shows it together with the playback controls.
        getSupportActionBar().hide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_video_player, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true for the items handled here; anything else is answered by the
        // superclass.
        boolean completed = true;

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home :
                finish();
                break;
            case R.id.action_like:
                // Like this video
                if (StGamerUtil.login(activity, 10002)) {
                    likeVideo();
                }
                break;
            case R.id.action_share:
                // Share this video
                if (videoData != null) {
                    StGamerUtil.startShareActivity(activity, videoData);
                }
                break;
            case R.id.action_player_aot:
                // Hand off playback to the popup player
                if (PermissionUtils.requestOverlayDrawPermission(activity)) {
                    handOffToPopup();
                    finish();
                }
                break;

            default:
                completed = super.onOptionsItemSelected(item);
                break;
        }
        return completed;
    }

    @Override
    public void onBackPressed() {
        // A back press first leaves fullscreen. After that it pops fragments, or closes the screen
        // while the app is in the foreground. Otherwise only a toast is shown.
        if( fullscreen ) {
            exitFullscreen();
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else if (!StGamerUtil.isAppIsInBackground(activity)) {
                super.onBackPressed();
            } else {
                GCommonUI.showToast(activity, R.string.msg_exit_player);
            }
        }
    }

    /**
     * 현재 동영상의 자세한 정보를 조회함
     */
    private void fetchVideoDetails() {

        // Without an item number there is nothing to look up, and the details fragment is never
        // shown.
        if (videoData != null && !TextUtils.isEmpty(videoData.getItemNo())) {
            VHttpClientUsage.getVideoInfo(activity, videoData.getItemNo(),
                    new VHttpClientListener() {

                        @Override
                        public void onRequest() { }

                        @Override
                        public void onSuccess(final JSONObject response) {

                            if (response != null) {

                                // The "post" object is parsed on a separate thread. The result
                                // replaces videoData and re-derives landscapeVideo before the
                                // details fragment is shown for it.
                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {

                                        JSONObject post = response.optJSONObject("post");

                                        if (post != null) {
                                            videoData = GHttpClientResponseParser.parseVideoData(activity, post);

                                            if (videoData != null) {
                                                landscapeVideo = !"h".equals(videoData.getType());

                                                try {
                                                    if (videoData != null) {
                                                        showVideoFragment(videoData);
                                                    }
                                                } catch (IllegalStateException e) {
                                                    // An IllegalStateException from the fragment
                                                    // transaction is logged and ignored, so a failed
                                                    // details display doesn't end playback.
                                                    Logger.error(TAG, "IllegalStateException : ", e);
                                                }
                                            }
                                        }

                                    }
                                };

                                Thread t = new Thread(r);
                                t.start();

                            }
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) { }
                    }
            );

        }

    }

    /**
     * 동영상 정보 프래그먼트 동적 로딩
     *
     * @param videoData : 정보를 표시할 비디오 데이터
     */
    private void showVideoFragment(VideoData videoData) {

        if (videoData != null) {
            FragmentManager manager = getSupportFragmentManager();

            // All back-stack entries are popped synchronously first, so the new details fragment
            // is not stacked over an older one.
            int backStackCount = manager.getBackStackEntryCount();
            if (backStackCount > 0) {
                while (manager.getBackStackEntryCount() != 0) {
                    manager.popBackStackImmediate();
                }
            }

            final VideoInfoFragment videoInfoFragment = VideoInfoFragment.newInstance(videoData);
            // NPE 대응
            if (manager != null) {
                // The fragment is not added to the back stack, so back doesn't return to a
                // previous video's details. commitAllowingStateLoss lets the commit go through
                // even after the activity's state has been saved.
                manager.beginTransaction().replace(R.id.layout_player_info, videoInfoFragment)
                        .setTransition(4097).disallowAddToBackStack().commitAllowingStateLoss();
            }

        }
    }

    /**
     * @DESC : 동영상 좋아요 요청
     */
    private void likeVideo() {

        if (videoData != null) {
            VHttpClientUsage.postLike(activity, true, videoData.getItemNo(), 0, new VHttpClientListener() {

                @Override
                public void onRequest() { }

				@Override
				public void onSuccess(JSONObject response) {

					GCommonUI.showToast(activity, R.string.msg_like_success);
					// The displayed count is raised locally by one from the stored string, for
					// example "41" becomes "42", rather than reloaded from the server.
					String likeCount = String.valueOf((Integer.parseInt(videoData.getLikeCnt())+1));
                    updateLikeCount(true, likeCount);

                    if(infoListener != null) {
                        infoListener.onLikeChanged(true);
                    }

                    // 동영상 정보 업데이트 Broadcast 를 보냄
                    activity.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_REFRESH_VIDEO_INFO"));

                }

                @Override
                public void onFailure(ErrorInfo errorInfo) { }
            });

        }

    }

    /**
     * @DESC : 자동 재생이 아닌 경우에 유효성 체크 후 자동 재생함
     */
    private void verifyUserAccess(final boolean start) {

        if (videoData != null) {

            // Whether the signed-in user is on the black list of the video's owner.
            VHttpClientUsage.getKickMuteBlack(activity, TrayPreferenceUtils.getString(activity, "tv.streetgamer.preference.KEY_USER_NO"),
                    videoData.getItemNo(), new VHttpClientListener() {

                @Override
                public void onRequest() { }

                @Override
                public void onSuccess(JSONObject response) {

                    if (response != null) {
                        boolean isBlackUser = response.optBoolean("is_black_user", false);
                        Logger.debug(TAG, "isBlackUser : " + isBlackUser);
                        // A black-listed user gets a toast and the activity finishes; otherwise
                        // onPlayerStarted runs unless start is true.
                        if (isBlackUser) {
                            // 동영상 플레이 안됨
                            GCommonUI.showToast(activity, R.string.msg_check_blackuser);
                            finish();
                        } else {
                            if (!start) {
                                onPlayerStarted();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        }

    }

    /**
     * @DESC : 좋아요 여부와 좋아요 수 업데이트
     * @param isLiked : 좋아요 여부
     * @param likeCount : 좋아요 수
     */
    private void updateLikeCount(boolean isLiked, String likeCount) {
        // Both the like flag and the count string are written into the shared videoData, so later
        // readers such as the share action see the new values.
        videoData.setIsLike(isLiked);
        videoData.setLikeCnt(likeCount);
    }

    public void setInfoListener(LikeListener listener) {
        this.infoListener = listener;
    }
    public LikeListener getInfoListener() {
        return infoListener;
    }

    private void onPlayerStarted() {
        if( player !=null ) {
        }
    }

    private void toggleControls() {

        // When hidden, the action bar and controls are shown together. When shown, hiding is
        // posted to the main thread so it runs after the current touch event has been handled.
        if( !mediaController.isShowing()) {
            getSupportActionBar().show();
            showControls();
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    if ( mediaController != null) {
                        mediaController.hide();
                    }

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().hide();
                    }

                }
            });

            // Hiding the controls while in fullscreen applies the fullscreen system UI flags and
            // layout again.
            if( fullscreen ) {
                enterFullscreen();
            }
        }
    }

    private void showControls() {
        // show is called with 0 as its argument.
        mediaController.show(0);
    }

    @Override
    public void onCues(List<Cue> cues) {

    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The first reported size hides the shutter that covers the surface. The aspect ratio is
        // width times pixel ratio over height: 1920x1080 at 1.0 gives about 1.78, and 720x480 at
        // 1.185 gives about 1.78. A height of 0 falls back to 1 to avoid dividing by zero.
        shutter.setVisibility(View.GONE);
        aspectRatioLayout.setAspectRatio(
                height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    private void preparePlayer(boolean playWhenReady) {
        // A new player is built only when none exists. It gets this activity as both player and
        // cue listener, the video path, and the position saved by the last release.
        if (player == null) {

            player = new PopupPlayer(createMediaSource());
            player.addListener(this);
            player.setCueListener(this);
            player.setSource(videoData.getVideoPath());
            // A player rebuilt after a release goes on from where the released one stopped.
            player.seekTo(lastPosition);
            needsPrepare = true;

            // Bridges the controls to the player: playback calls go to player.getPlayerControl(),
            // pause and both seek directions are always allowed, and the fullscreen calls use this
            // activity's state.
            mediaController.setMediaPlayer(new PlaybackControls.ControlsPlayer() {
                @Override
                public void start() {
                    player.getPlayerControl().start();
                }

                @Override
                public void pause() {
                    player.getPlayerControl().pause();
                }

                @Override
                public int getDuration() {
                    return player.getPlayerControl().getDuration();
                }

                @Override
                public int getCurrentPosition() {
                    return player.getPlayerControl().getCurrentPosition();
                }

                @Override
                public void seekTo(int i) {
                    player.getPlayerControl().seekTo(i);
                }

                @Override
                public boolean isPlaying() {
                    return player.getPlayerControl().isPlaying();
                }

                @Override
                public int getBufferPercentage() {
                    return player.getPlayerControl().getBufferPercentage();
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
                public boolean isFullScreen() {
                    return fullscreen;
                }

                @Override
                public void toggleFullScreen() {
                    if (fullscreen) {
                        exitFullscreen();
                    } else {
                        enterFullscreen();
                    }
                }

            });

            mediaController.setEnabled(true);

        }

        // prepare() runs once per player instance, while the surface and playWhenReady are applied
        // on every call.
        if (needsPrepare) {
            player.prepare();
            needsPrepare = false;
        }

        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(playWhenReady);

    }

    private PopupPlayer.DataSourceFactory createMediaSource() {
        // The user agent is derived from this context with "ExoPlayer" as the application name,
        // and the factory also gets the video path.
        String userAgent = Util.getUserAgent(this, "ExoPlayer");
        return new PopupDataSourceFactory(this, userAgent, videoData.getVideoPath());
    }

    private void releasePlayer() {
        if (player != null) {
            // The controls are detached before the player is released, so they don't call into a
            // released player.
            mediaController.hide();
            mediaController.setMediaPlayer(null);
            // The position is read before release so the next preparePlayer can seek back to it.
            lastPosition = player.getCurrentPosition();
            player.getPlayerControl().pause();
            player.release();
            player = null;
        }
    }

    private void enterFullscreen() {

        setFullscreen(true);
    }

    private void exitFullscreen() {
        setFullscreen(false);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setFullscreen(boolean flag) {
        // The flag is recorded first, so isFullScreen and onBackPressed see the new state even on
        // API levels below 14, where the system UI flags are skipped.
        fullscreen = flag;
        if( Build.VERSION.SDK_INT >= 14 ) {
            View decorView = getWindow().getDecorView();

            if (decorView != null) {
                decorView.setSystemUiVisibility(flag ? getFullscreenFlags() : View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }

        // Entering fullscreen locks orientation by landscapeVideo, hides the info panel, and
        // stretches the surface and container to the screen. Leaving it returns to portrait, shows
        // the panel, and lets both heights wrap their content.
        if (flag) {
            if (landscapeVideo) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            playerInfoLayout.setVisibility(View.GONE);
            setViewSize(surfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setViewSize(playerContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            playerInfoLayout.setVisibility(View.VISIBLE);
            setViewSize(surfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setViewSize(playerContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @TargetApi(14)
    private int getFullscreenFlags() {
        // API 14 and 15 can only dim the system bars and hide navigation. From Jelly Bean on, the
        // layout is also kept stable and extended under the hidden bars, and the status bar is
        // hidden.
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
             flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
         }
        return flags;
    }

    private void releasePlayerOnPause() {
        releasePlayer();
        // The shutter covers the surface again until the next player reports a video size.
        shutter.setVisibility(View.VISIBLE);
    }

    /**
     * Null views and views without layout params are skipped. Setting the params again requests a
     * new layout with the given width and height.
     */
    private static void setViewSize(View resizeView, int w, int h) {
        if( resizeView != null ) {
            ViewGroup.LayoutParams params = resizeView.getLayoutParams();
            if (params != null) {
                params.width = w;
                params.height = h;
                resizeView.setLayoutParams(params);
            }
        }
    }

    /**
     * Checks whether it is necessary to ask for permission to read storage. If necessary, it also
     * requests permission.
     *
     * @return true if a permission request is made. False if it is not necessary.
     */
    @TargetApi(23)
    private boolean requestStoragePermissionIfNeeded() {
        boolean result = false;
        // The video path is parsed as a URI. A request is made only when needsStoragePermission
        // says so, and the caller then waits for onRequestPermissionsResult instead of preparing.
        if( videoData !=null && needsStoragePermission( Uri.parse(videoData.getVideoPath()) ) ) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            result = true;
        }
        return result;
    }

    /**
     * Returns whether it is necessary to ask for permission to read storage.
     * @param uri {@link Uri}.
     * @return true if a permission request is necessary. False if it is not necessary.
     */
    @TargetApi(23)
    private boolean needsStoragePermission(Uri uri) {
        // A request is needed only on API 23 and above, for a local file URI (for example one with
        // a file scheme, not an http one), and only while read access has not been granted.
        return Util.SDK_INT >= 23 && Util.isLocalFileUri(uri)
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The first result decides the outcome: a grant builds and starts the player, and anything
        // else, including an empty result, shows a toast and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            preparePlayer(true);
        } else {
            Toast.makeText(getApplicationContext(), "storage_permission_denied",
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void handOffToPopup() {

        if( videoData != null ) {

            // Get current position
            videoData.setPlaybackPosition(player.getCurrentPosition());

            // Release player
            releasePlayer();

            // Remove views from container before handoff
            if( playerContainer != null ) {
                // The player views are removed from the container before the popup takes over
                // playback.
                playerContainer.removeAllViews();
            }

            // Pass the video to the popup service if it is bound
            if( popupService != null ) {
                // Playback is handed over only when the service connection has already delivered
                // popupService; otherwise the video is not passed on.
                popupService.play(videoData);
            }
        }
    }

}
