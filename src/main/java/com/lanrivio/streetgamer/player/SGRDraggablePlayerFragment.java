/*
 * Shows a video in a draggable panel that can be minimized, maximized, swiped away or made
 * fullscreen, with a video info pager below it. onAttach reads the VideoData argument and picks a
 * player mode from its live type, its embeddable flag and a stored preference; onCreate then binds
 * the popup player service, registers a broadcast receiver and builds the matching player, so
 * onAttach must run first. onCreateView sizes the top view from screen height and video
 * orientation, and onViewCreated gives the player its view and fetches fuller video info, which
 * replaces currentVideoData and adds the pager fragment. For live videos, player state callbacks
 * start and stop a watch time checker that posts watch time; other public methods post likes and
 * follows, show a rewarded ad, or hand playback to the popup or viewer mode services. selfPop
 * removes the pager and this fragment, and is reached from back press, swipe close, a failed info
 * load and onDestroy.
 */
package com.lanrivio.streetgamer.player;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.common.StGamerConstants;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.player.webviewplayer.SGRWebViewPlayer;
import com.lanrivio.streetgamer.player.youtube.SGRYouTubePlayer;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.common.OnVideoPlayerActionListener;
import com.lanrivio.streetgamer.ui.fragment.BaseFragment;
import com.lanrivio.streetgamer.ui.fragment.VideoInfoPagerFragment;
import com.lanrivio.streetgamer.ui.service.ViewerModeService;
import com.lanrivio.streetgamer.ui.widget.RewardedAdListener;
import com.lanrivio.streetgamer.ui.widget.draggablepanel.DraggableListener;
import com.lanrivio.streetgamer.ui.widget.draggablepanel.DraggableView;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.PermissionUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.util.YouTubeSubscribeHelper;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import org.json.JSONObject;

/**
 * Registered as a back press listener: onBackPressed returns true on every path, so the activity's
 * own back handling never runs while this fragment is listening.
 */
public class SGRDraggablePlayerFragment extends BaseFragment implements BaseActivity.OnBackPressedListener {

    private static final String TAG = "GGOMA_PLAYER_" + SGRDraggablePlayerFragment.class.getSimpleName();

    /**
     * Built in onCreate by createPlayer, with its concrete class chosen by mPlayerMode; lifecycle
     * methods from onViewCreated onward call it directly, so it must exist by then.
     */
    private SGRPlayer mPlayer = null;

    /**
     * createPlayer maps 0 to SGRYouTubePlayer and 2, 3 and 4 to SGRWebViewPlayer; onAttach chooses
     * among them.
     */
    public static final int PLAYER_MODE_NATIVE_YOUTBE = 0;
    public static final int PLAYER_MODE_WEBVIEW_YOUTUBE = 2;
    public static final int PLAYER_MODE_WEBVIEW_TWITCH = 3;
    public static final int PLAYER_MODE_WEBVIEW_CLP = 4;

    /**
     * Its height is captured when fullscreen starts and restored as the top view height when
     * fullscreen ends.
     */
    private ViewGroup playerContainer;

    private OnVideoPlayerActionListener videoPlayerActionListener;
    private VideoData currentVideoData = null;

    /**
     * Set by settingScreen and cleared by selfPop; while true, the delayed drag enabling in
     * onCreateView does nothing and back press leaves fullscreen instead of minimizing.
     */
    private boolean isFullscreen = false;
    /**
     * True unless the video orientation is "h"; it picks the top view height, the fullscreen
     * orientation and whether keyboard broadcasts resize the panel.
     */
    private boolean isLandscapeVideo = true;
    /**
     * Request code handed to StGamerUtil.login before a like or follow.
     */
    public static final int REQ_LOGIN = 10002;

    /**
     * Milliseconds timestamp taken in onStart for live videos or ones with a live type, sent with
     * a like; 0 for vod likes and after onAttach.
     */
    private long mJoinedTime = 0;

    /**
     * Stays 0 until fullscreen has been entered once; while it is 0, leaving fullscreen keeps the
     * current top view height.
     */
    private int mInitPlayerContainerHeight = 0;
    private int mPlayerMode = PLAYER_MODE_NATIVE_YOUTBE;
    public static String ItemNo = "";

    private CoordinatorLayout mRootView;
    private RelativeLayout mPlayerContainer;
    private DraggableView mDraggableView;
    private FrameLayout videoInfoContainer;
    private VideoInfoPagerFragment mVideoInfoPagerFragment;

    /**
     * Loaded in onCreateView and loaded again after each close, so showAdmobSnackBar can find a
     * ready ad.
     */
    private RewardedVideoAd mAd;
    private ServiceConnection mServiceConnection;
    /**
     * Null until onServiceConnected runs and again after a disconnect; showAotPlayer checks it.
     */
    private SGRPopupPlayerService mService;

    /**
     * Replaced on each showViewerMode call and unbound in onDestroy; mViewerModeService and
     * mIsViewerMode follow its callbacks.
     */
    private ServiceConnection mViewerModeServiceConnection;
    private ViewerModeService mViewerModeService;
    private boolean mIsViewerMode = false;

    /**
     * Stores the video under the key onAttach reads back, so the data survives fragment recreation
     * along with the arguments.
     */
    public static SGRDraggablePlayerFragment newInstance(VideoData videoData) {
        Bundle args = new Bundle();
        args.putParcelable("tv.streetgamer.fragmentKEY_VALUE_VIDEO_DATA", videoData);
        return newInstance(args);
    }

    /**
     * With null extras no arguments are set, onAttach skips mode selection and currentVideoData
     * stays null.
     */
    private static SGRDraggablePlayerFragment newInstance(Bundle extras) {
        SGRDraggablePlayerFragment fragment = new SGRDraggablePlayerFragment();
        if (extras != null) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    public void setVideoPlayerActionListener(OnVideoPlayerActionListener listener) {
        this.videoPlayerActionListener = listener;
    }

    public OnVideoPlayerActionListener getVideoPlayerActionListener() {
        return this.videoPlayerActionListener;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; data
     * travels only through the arguments bundle.
     */
    public SGRDraggablePlayerFragment() {
    }

    /**
     * Chooses mPlayerMode before onCreate builds the player. Examples traced: live type "twitch"
     * gives 3, "clp" gives 4, "youtube" with flag "n" gives 2, and "youtube" with an empty flag
     * and no stored preference gives 0.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            currentVideoData = getArguments().getParcelable("tv.streetgamer.fragmentKEY_VALUE_VIDEO_DATA");
            // The orientation string "h" is the only value that makes the video count as portrait;
            // null or any other value counts as landscape.
            isLandscapeVideo = !TextUtils.equals("h", currentVideoData.getVideoOrientation());
            if (currentVideoData.getLiveType().equalsIgnoreCase("youtube")
             || currentVideoData.getLiveType().equalsIgnoreCase("all")) {
                // An empty flag or "y" defers to the stored player type preference, "n" forces the
                // WebView player, and any other value keeps the default mode.
                String value = currentVideoData.getYTEmbeddableFlag();
                if(TextUtils.isEmpty(value)) {
                    String modeSetting = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_YOUTUBE_PLAYER_TYPE");
                    if(!TextUtils.isEmpty(modeSetting)) {
                        // A stored preference other than this exact string leaves mPlayerMode at
                        // its current value, which is 0 unless set earlier.
                        if (modeSetting.equals("PLAYER_MODE_NATIVE_YOUTBE")) {
                            mPlayerMode = PLAYER_MODE_NATIVE_YOUTBE;
                        }
                    }else{
                        mPlayerMode = PLAYER_MODE_NATIVE_YOUTBE;
                    }

                } else if(value.equalsIgnoreCase("y")) {
                    String modeSetting = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_YOUTUBE_PLAYER_TYPE");
                    if(!TextUtils.isEmpty(modeSetting)) {
                        if (modeSetting.equals("PLAYER_MODE_NATIVE_YOUTBE")) {
                            mPlayerMode = PLAYER_MODE_NATIVE_YOUTBE;
                        }
                    }else{
                        mPlayerMode = PLAYER_MODE_NATIVE_YOUTBE;
                    }
                } else if(value.equalsIgnoreCase("n")) {
                    mPlayerMode = PLAYER_MODE_WEBVIEW_YOUTUBE;
                }
            } else if (currentVideoData.getLiveType().equalsIgnoreCase("twitch")) {
                mPlayerMode = PLAYER_MODE_WEBVIEW_TWITCH;
            } else if (currentVideoData.getLiveType().equalsIgnoreCase("clp")) {
                mPlayerMode = PLAYER_MODE_WEBVIEW_CLP;
            }

        }

        // Cleared on each attach; onStart sets it again for live videos.
        mJoinedTime= 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds only while no service instance is held, so a second onCreate with a live binding
        // adds no new connection.
        if(mService == null) {
            // 팝업 플레이어 서비스에 연결해 AOT 뷰를 숨긴다
            mServiceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // A binder of another type throws on the cast; the exception is swallowed and
                    // mService stays null.
                    try {
                        SGRPopupPlayerService.YoutubeServiceBinder binder = (SGRPopupPlayerService.YoutubeServiceBinder) service;
                        mService = binder.getService();
                        mService.hideAotView();
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    mService = null;
                }
            };
            Intent intent = new Intent(mAct, SGRPopupPlayerService.class);

            // Starting as well as binding keeps the service running after onDestroy unbinds it,
            // which the popup player relies on to outlive this fragment.
            mAct.startService(intent);
            if (mServiceConnection != null) {
                mAct.bindService(intent, mServiceConnection, mAct.BIND_AUTO_CREATE);
            }
        }

        // The receiver registered here is unregistered in onDestroy; the power actions are
        // received but cause no change.
        IntentFilter filter = new IntentFilter();
        filter.addAction("tv.streetgamer.intent.action.ACTION_SGRPLAYER_RESUME");
        filter.addAction("tv.streetgamer.intent.action.ACTION_SGRPLAYER_KEYBOARD_SHOW");
        filter.addAction("tv.streetgamer.intent.action.ACTION_SGRPLAYER_KEYBOARD_HIDE");
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        mAct.registerReceiver(broadcastReceiver, filter);
        YouTubeSubscribeHelper.clear();

        // Runs after onAttach has set mPlayerMode and currentVideoData, and before onViewCreated
        // calls setView on the result.
        createPlayer();
    }

    /**
     * The resume action may swap in new video data before resuming; the keyboard actions resize
     * the top view, but only for portrait videos.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.v(TAG, "onReceive " + this.hashCode() + " " + intent.getAction().toString());
            if (TextUtils.equals(intent.getAction(), "tv.streetgamer.intent.action.ACTION_SGRPLAYER_RESUME")) {
                Bundle bundle = intent.getBundleExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE");
                if (bundle != null) {
                    VideoData videoData = bundle.getParcelable("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA");
                    if (videoData != null) {
                        // Pushes the video carried in the broadcast to the player before the
                        // resume below, so playback resumes on that video.
                        mPlayer.setVideoInfo(videoData);
                    }
                }

                mPlayer.resume();
            } else if(TextUtils.equals(intent.getAction(), Intent.ACTION_POWER_CONNECTED)
                    || TextUtils.equals(intent.getAction(), Intent.ACTION_POWER_DISCONNECTED)){
                //충전기 연결 변경
            } else if(TextUtils.equals(intent.getAction(), "tv.streetgamer.intent.action.ACTION_SGRPLAYER_KEYBOARD_SHOW")){
                if (isLandscapeVideo) {
                    //가로 일때는 처리 안함.
                    return;
                }

                Point sizePoint = DeviceUtils.getSize(getContext());
                int deviceHeight = sizePoint.y;

                // Worked example for a 1920 pixel high screen: 1920 / 3 = 640, times 2 = 1280, and
                // 1920 - 1280 = 640, so the player keeps a third of the height while the keyboard
                // is up.
                int topViewSize = (deviceHeight / 3) *2;
                topViewSize = deviceHeight - topViewSize;

                mDraggableView.setTopViewHeight(topViewSize);
            } else if(TextUtils.equals(intent.getAction(), "tv.streetgamer.intent.action.ACTION_SGRPLAYER_KEYBOARD_HIDE")){
                if (isLandscapeVideo) {
                    //가로 일때는 처리 안함.
                    return;
                }
                Point sizePoint = DeviceUtils.getSize(getContext());
                int deviceHeight = sizePoint.y;
                int topViewSize = (deviceHeight / 3) ;

                // Same 1920 pixel screen: 1920 / 3 = 640, 640 × 1.12 = 716.8 cast to 716, and 1920
                // - 716 = 1204, so the portrait player takes most of the screen when the keyboard
                // hides.
                topViewSize = deviceHeight - ( (int)(topViewSize * 1.12) );

                mDraggableView.setTopViewHeight(topViewSize);
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_youtube_draggable_player, container, false);
        mRootView = (CoordinatorLayout) rootView.findViewById(R.id.layout_root);

        videoInfoContainer = (FrameLayout) rootView.findViewById(R.id.layout_player_info);

        // A layout without the info container returns early, before the draggable view, ad and
        // player containers are looked up.
        if(videoInfoContainer == null){
            return mRootView;
        }

        mPlayerContainer = rootView.findViewById(R.id.layout_youtube_player_root);
        mInitPlayerContainerHeight = 0;

        playerContainer = (ViewGroup) rootView.findViewById(R.id.player_container);

        // The rewarded ad loads now so it can be ready by the time showAdmobSnackBar checks
        // isLoaded.
        mAd = MobileAds.getRewardedVideoAdInstance(mAct);
        mAd.loadAd(mAct.getString(R.string.ads_id_admob_reward_video_upbooster), new AdRequest.Builder().build());

        mDraggableView = (DraggableView) rootView.findViewById(R.id.draggable_view);
        mDraggableView.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                if(currentVideoData == null) {
                    return;
                }

                settingStatusbarColor(currentVideoData.getUserColor());
            }

            @Override
            public void onMinimized() {
                // Hides the soft keyboard of whatever view has focus so it does not stay open over
                // the minimized panel; failures are only logged.
                try {
                    View view = mAct.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception ex) {
                    LogUtils.n(TAG, ex.toString());
                }

                // Turns the ARGB color into a hex string; an opaque color gives eight digits, for
                // example 0xFF3F51B5 becomes "#ff3f51b5".
                settingStatusbarColor("#" + Integer.toHexString(ContextCompat.getColor(mAct, R.color.primary)));
            }

            @Override
            public void onClosedToLeft() {
                // Swiping the panel off either side removes this fragment.
                selfPop();
            }

            @Override
            public void onClosedToRight() {
                selfPop();
            }
        });
        // A tap on the minimized panel maximizes it, but a tap on the maximized panel does not
        // minimize it.
        mDraggableView.setClickToMaximizeEnabled(true);
        mDraggableView.setClickToMinimizeEnabled(false);

        // Dragging stays off until the timer below fires outside fullscreen or the video info
        // request succeeds.
        mDraggableView.setEnabled(false);

        // 3초 후 전체화면이 아니면 드래그 활성화
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFullscreen) {
                    mDraggableView.setEnabled(true);
                }
            }
        }, 3000);

        // 영상 방향에 따라 상단 플레이어 영역 높이 계산
        Point sizePoint = DeviceUtils.getSize(getContext());
        int deviceHeight = sizePoint.y;

        // Landscape videos get the same one third height as when the keyboard is shown, and
        // portrait videos the taller value used when it hides.
        int topViewSize = (deviceHeight / 3) *2;
        topViewSize = deviceHeight - topViewSize;

        if(!isLandscapeVideo) {
            topViewSize = (deviceHeight / 3) ;
            topViewSize = deviceHeight - ( (int)(topViewSize * 1.12) );
        }

        LogUtils.d(TAG, "isLandscapeVideo : "+isLandscapeVideo + " deviceHeight : "+deviceHeight + " topViewSize : "+topViewSize );

        mDraggableView.setTopViewHeight(topViewSize);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root view of the whole window is given to the player, not just this fragment's view.
        mPlayer.setView(view.getRootView());
        // The info request waits 100 ms after view creation; the progress dialog shown below is
        // dismissed by requestVideoInfo.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestVideoInfo();
            }
        }, 100);

        GCommonUI.showProgressDialog(mAct, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        if(currentVideoData != null) {
            // Live type alone is enough: a vod with a non-empty live type also records a joined
            // time.
            if (TextUtils.equals(currentVideoData.getType(), "live") || !TextUtils.isEmpty(currentVideoData.getLiveType())) {
                mJoinedTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Errors from resuming the ad are ignored so the player still resumes.
        try {
            mAd.resume(mAct);
        }catch (Exception ex){}

        mPlayer.resume();
    }

    /**
     * With an item number, fetches the "post" object from the server, parses it into
     * currentVideoData and shows the pager; without one, shows the pager for the argument data
     * straight away.
     */
    private void requestVideoInfo() {
        if(currentVideoData == null) {
            return;
        }

        if (!TextUtils.isEmpty(currentVideoData.getItemNo())) {
            VHttpClientUsage.getVideoInfo(mAct, currentVideoData.getItemNo(), new VHttpClientListener() {
                @Override
                public void onRequest() {

                }

                @Override
                public void onSuccess(JSONObject responseObject) {
                    JSONObject postData = responseObject.optJSONObject("post");
                    if (postData == null) {
                        return;
                    }

                    VideoData parsedVideoData = GHttpClientResponseParser.parseVideoData(mAct, postData);
                    if (parsedVideoData == null) {
                        return;
                    }
                    // From here on the server's copy replaces the argument data for likes,
                    // follows, watch time and the pager.
                    currentVideoData = parsedVideoData;

                    // If the pager cannot be shown, for example because the fragment is no longer
                    // added, the dialog is dismissed and the fragment removes itself.
                    if(settingVideoInfoPagerFragment() == false){
                        GCommonUI.dismissProgressDialog(mAct);
                        selfPop();
                        return;
                    }

                    settingStatusbarColor(currentVideoData.getUserColor());

                    // Enables dragging at once instead of waiting for the three second timer.
                    mDraggableView.setEnabled(true);

                    GCommonUI.dismissProgressDialog(mAct);
                    if(StGamerConstants.SEEING_PATH_LIST != null) {
                        // Appends "@" and the video type to the shared log, so a log "main"
                        // becomes "main@live" for a live video.
                        StGamerConstants.SEEING_PATH_LIST.setLog(StGamerConstants.SEEING_PATH_LIST.getLog() + "@" + currentVideoData.getType());
                    }
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    // On failure only the dialog is dismissed; the player and panel stay on screen
                    // with the argument data.
                    LogUtils.n(TAG, "onFailure : "+errorInfo.toString());
                    GCommonUI.dismissProgressDialog(mAct);
                }
            });
        }else{
            GCommonUI.dismissProgressDialog(mAct);
            settingVideoInfoPagerFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the ad and then the player; onResume resumes them in the same order.
        mAd.pause(mAct);

        mPlayer.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops watch time posting while the fragment is not visible; the next PLAY state from the
        // player starts it again.
        SGRPlayerWatchTimeChecker.stopWatchChecker();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // The cleanup steps run in order inside one try block; any exception is logged and the
            // remaining steps are skipped.
            selfPop();

            mAct.unregisterReceiver(broadcastReceiver);

            if (mServiceConnection != null) {
                // The connection is nulled after unbinding so a later onDestroy does not unbind it
                // twice.
                mAct.unbindService(mServiceConnection);
                mServiceConnection = null;
            }

            if(mViewerModeServiceConnection != null) {
                mAct.unbindService(mViewerModeServiceConnection);
                mViewerModeServiceConnection = null;
            }

            mAd.destroy(mAct);
            // The player container is emptied before the player is released.
            mPlayerContainer.removeAllViews();
            mPlayer.release();
            mVideoInfoPagerFragment = null;
            currentVideoData = null;
            SGRPlayerWatchTimeChecker.stopWatchChecker();
        }catch (Exception ex){
            LogUtils.v(TAG, ex.toString());
        }
    }

    /**
     * Precedence: a minimized panel is closed, a fullscreen player leaves fullscreen, otherwise
     * the panel minimizes.
     */
    @Override
    public boolean onBackPressed() {

        if (null == mAct) {
            return true;

        }

        if (null == mDraggableView) {
            return true;
        }

        if (mDraggableView.isMinimized()) {
            selfPop();
        } else {
            if (isFullscreen) {
                // Leaving fullscreen is posted to the handler instead of run inside the back press
                // callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        settingScreen(false);
                    }
                });
            } else {
                mDraggableView.minimize();
            }
        }

        return true;
    }

    /**
     * Modes 2, 3 and 4 all share the WebView player; mode 0 gets the native YouTube player.
     */
    private void createPlayer() {
        if (mPlayerMode == PLAYER_MODE_NATIVE_YOUTBE) {
            mPlayer = new SGRYouTubePlayer();
        } else if(mPlayerMode == PLAYER_MODE_WEBVIEW_YOUTUBE
          || mPlayerMode == PLAYER_MODE_WEBVIEW_CLP || mPlayerMode == PLAYER_MODE_WEBVIEW_TWITCH) {
            mPlayer = new SGRWebViewPlayer();
        }

        // The callbacks passed here are the only way player state and fullscreen requests reach
        // this fragment; currentVideoData is null if no arguments were given.
        mPlayer.initialize(new SGRPlayer.ISGRPlayerInterface() {
            @Override
            public void onPlayerState(int playerState) {

                switch (playerState) {
                    // SGRPLAYER_STATE_PLAY is play started and SGRPLAYER_STATE_PAUSE is play
                    // ended, as the player reports them.
                    // Only live videos start the watch checker, with 300 as its interval argument.
                    case SGRPlayer.SGRPLAYER_STATE_PLAY: {
                        //플레이 시작

                        //시청시간 진행율 채크를 한다.
                        if (null != currentVideoData && currentVideoData.getType().equalsIgnoreCase("live")) {
                            SGRPlayerWatchTimeChecker.startWatchChecker(300, new SGRPlayerWatchTimeChecker.IWatchTimeChecker() {
                                @Override
                                public void onTrigggerEvent(final long checkTime) {
                                    // Each tick from the checker forwards its time to
                                    // postRequestWatchTime, which drops values of zero or less.
                                    postRequestWatchTime(checkTime);
                                }
                            });
                        }

                        break;
                    }

                    case SGRPlayer.SGRPLAYER_STATE_PAUSE:
                        //플레이 종료
                        SGRPlayerWatchTimeChecker.stopWatchChecker();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onFullScreen(boolean fullScreen) {
                // The player's fullscreen request goes through settingScreen so orientation, panel
                // height and drag state change with it.
                settingScreen(fullScreen);
            }

            @Override
            public void onError(int errorCode) {

            }
        }, mAct, currentVideoData);

    }

    /**
     * Entering fullscreen records the windowed player height, stretches the top view to the
     * display and locks dragging; leaving restores portrait, that height, dragging and the info
     * pane.
     */
    private void settingScreen(boolean showFullScreen) {
        isFullscreen = showFullScreen;
        if (showFullScreen) {
            if(isLandscapeVideo) {
                // Landscape videos rotate the activity to landscape; portrait videos stay in
                // portrait but still fill the screen.
                mAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else{
                mAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            videoInfoContainer.setVisibility(View.GONE);

            // Captured before the top view grows, so it holds the windowed height to restore
            // later.
            mInitPlayerContainerHeight = playerContainer.getHeight();

            Display display = mAct.getWindowManager().getDefaultDisplay();
            Point sizePoint = new Point();
            // getRealSize includes the system decoration areas, so the top view covers the whole
            // physical display height.
            display.getRealSize(sizePoint);

            mDraggableView.setTopViewHeight(sizePoint.y);
            mDraggableView.setEnabled(false);

            mPlayer.setFullScreen(true);
        } else {
            // Leaving fullscreen always returns to portrait, whatever the video orientation.
            mAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            if (mInitPlayerContainerHeight != 0) {
                mDraggableView.setTopViewHeight(mInitPlayerContainerHeight);
            }

            mDraggableView.setEnabled(true);

            videoInfoContainer.setVisibility(View.VISIBLE);

            mPlayer.setFullScreen(false);
        }
    }

    /**
     * Returns false when the fragment is not added, there is no video data, either lookup of the
     * info container fails or anything throws; true means the pager replace was committed.
     */
    private boolean settingVideoInfoPagerFragment(){
        try {
            if (!isAdded() || currentVideoData == null) {
                return false;
            }

            if (mRootView != null) {
                videoInfoContainer = (FrameLayout) mRootView.findViewById(R.id.layout_player_info);
                if (videoInfoContainer == null) {
                    return false;
                }
            }

            // Only the flag is updated from the fetched data; the top view height set in
            // onCreateView stays as it was.
            isLandscapeVideo = !TextUtils.equals("h", currentVideoData.getVideoOrientation());

            FragmentManager fragmentManager = mAct.getSupportFragmentManager();
            mVideoInfoPagerFragment = VideoInfoPagerFragment.newInstance(currentVideoData);

            if (fragmentManager != null) {
                // The container is looked up in the activity because the replace below runs
                // through the activity's fragment manager.
                View linearLayout = mAct.findViewById(R.id.layout_player_info);
                if(linearLayout == null) {
                    return false;
                }

                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state, at the cost of losing it on restore.
                fragmentManager.beginTransaction()
                        .replace(R.id.layout_player_info, mVideoInfoPagerFragment)
                        .commitAllowingStateLoss();
            }
        }catch (Exception e){
            LogUtils.n(TAG, e.toString());

            return false;
        }

        return true;
    }

    /**
     * When the fragment is not added only the status bar color is reset; otherwise fullscreen
     * orientation is undone, the activity unloads the player and both fragments are removed.
     */
    public void selfPop() {
        if (!isAdded()) {
            if(mAct != null) {
                settingStatusbarColor("#" + Integer.toHexString(ContextCompat.getColor(mAct, R.color.primary)));
            }
            return;
        }

        if (isFullscreen) {
            mAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFullscreen = false;
        }

        mAct.unloadPlayer();
        try {
            FragmentManager fragmentManager = mAct.getSupportFragmentManager();
            // The pager is removed first, then this fragment; neither removal goes on the back
            // stack.
            if (mVideoInfoPagerFragment != null && mVideoInfoPagerFragment.isAdded()) {
                fragmentManager.beginTransaction().remove(mVideoInfoPagerFragment)
                        .disallowAddToBackStack().commitAllowingStateLoss();
            }

            if (isAdded()) {
                fragmentManager.beginTransaction().remove(this)
                        .disallowAddToBackStack().commitAllowingStateLoss();
            }

            if(mAct != null) {
                settingStatusbarColor("#" + Integer.toHexString(ContextCompat.getColor(mAct, R.color.primary)));
            }
        }catch (Exception e){
            LogUtils.d(TAG, e.toString());
        }
    }

    /**
     * Playback in this fragment stops even when no popup service is bound, in which case nothing
     * else takes it over.
     */
    public void showAotPlayer(boolean isAotMode) {
        if (this.currentVideoData == null) {
            return;
        }

        mPlayer.release();
        if (null != mService) {
            mService.showAotView(this.currentVideoData, isAotMode);
        }
    }

    /**
     * Does nothing without the overlay permission or video data; otherwise releases the player,
     * stops any previous viewer service and binds a fresh one.
     */
    public void showViewerMode(boolean isOnlyBind) {
        if (PermissionUtils.requestOverlayDrawPermission(mAct) == false) {
            return;
        }


        if (this.currentVideoData == null) {
            return;
        }

        mPlayer.release();

        if (null != mViewerModeService) {
            mViewerModeService.hideAotView();
            // The previous service is hidden, taken out of the foreground and stopped before a new
            // one is started.
            mViewerModeService.stopForeground(true);
            mViewerModeService.stopSelf();
            mViewerModeService = null;
        }

        if (mViewerModeServiceConnection != null) {
            mAct.unbindService(mViewerModeServiceConnection);
            mViewerModeServiceConnection = null;
        }

        mViewerModeServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    mIsViewerMode = true;

                    ViewerModeService.ViewerModeServiceBinder binder = (ViewerModeService.ViewerModeServiceBinder) service;
                    mViewerModeService = binder.getService();


                    // With isOnlyBind false the service shows its view and the activity finishes;
                    // with true it is only bound and the flag set.
                    if (isOnlyBind == false) {
                        mViewerModeService.showAotView(currentVideoData);
                        mAct.finish();
                    }


                } catch (Exception ex) {
                    // A failed cast or show clears the viewer mode flag set just above.
                    mIsViewerMode = false;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mViewerModeService = null;
                mIsViewerMode = false;
            }
        };
        Intent intent = new Intent(mAct, ViewerModeService.class);

        mAct.startService(intent);
        if (mViewerModeServiceConnection != null) {
            mAct.bindService(intent, mViewerModeServiceConnection, mAct.BIND_AUTO_CREATE);
        }
    }

    /**
     * Safe before onCreateView or when the layout had no info container, since the view may be
     * null then.
     */
    public void maximize() {
        if (mDraggableView != null) {
            mDraggableView.maximize();
        }
    }

    /**
     * Only the native YouTube player has this step; WebView players ignore the call.
     */
    public void initYouTubePlayerFragment() {
        if (mPlayer instanceof SGRYouTubePlayer) {
            ((SGRYouTubePlayer) mPlayer).initYouTubePlayerFragment();
        }
    }

    /**
     * Returns whatever the current player reports.
     */
    public int getCurrentTimeMillis() {
        return mPlayer.getCurrentTimeMillis();
    }

    /**
     * Requires login, video data and an item number; vod likes send a joined time of 0 and other
     * types send the time recorded in onStart.
     */
    public void requestLike() {
        if (!StGamerUtil.login(mAct, REQ_LOGIN)) {
            return;
        }

        if (currentVideoData == null) {
            return;
        }

        if (TextUtils.isEmpty(currentVideoData.getItemNo())) {
            return;
        }

        boolean isVod = currentVideoData.getType().equals("vod") ? true : false;
        if (isVod) {
            mJoinedTime = 0;
        }

        VHttpClientUsage.postLike(mAct, true, currentVideoData.getItemNo(), mJoinedTime, new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject responseObject) {
                if (null == currentVideoData) {
                    return;
                }
                GCommonUI.showToast(mAct, R.string.msg_like_success);

                // The like count is updated locally, for example "12" becomes "13", rather than
                // read back from the response.
                String likeCnt = String.valueOf(Integer.parseInt(currentVideoData.getLikeCnt()) + 1);
                currentVideoData.setIsLike(true);
                currentVideoData.setLikeCnt(likeCnt);

                mAct.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_POST_LIKE_COMPLETE"));
            }

            @Override
            public void onFailure(ErrorInfo mErrorInfo) {
                LogUtils.n(TAG, "onFailure : " + mErrorInfo);

                // Error code 301 is broadcast as an already-liked result; any other failure is
                // only logged.
                if (mErrorInfo != null && mErrorInfo.getErrorCode() == 301) {
                    mAct.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_POST_LIKE_ALREADY_COMPLETE"));
                }
            }
        });
    }

    /**
     * Posts the follow or unfollow for the video's user; listeners learn of success through the
     * completion broadcast.
     */
    public void requestFollow(final boolean doFollow) {
        if (!StGamerUtil.login(mAct, REQ_LOGIN)) return;

        VHttpClientUsage.postFollow(mAct, doFollow, currentVideoData.getUserNo(), new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject responseObject) {
                if (null == currentVideoData) {
                    return;
                }

                // The flag follows doFollow.
                currentVideoData.setIsFavorite(doFollow);

                mAct.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_POST_FOLLOW_COMPLETE"));
            }

            @Override
            public void onFailure(ErrorInfo mErrorInfo) {
                LogUtils.n(TAG, "onFailure : " + mErrorInfo);

                if (mErrorInfo != null) {
                    mErrorInfo.getErrorCode();
                }
            }
        });
    }

    /**
     * Returns true only when an ad is already loaded and the snackbar is shown; the ad plays only
     * after the user taps the snackbar action.
     */
    public boolean showAdmobSnackBar(final RewardedAdListener eventListener) {
        boolean ret = false;

        if (null != mAd) {
            if (mAd.isLoaded()) {
                ret = true;

                //showAd 호출 이전에 스낵바를 띄어 보여준다.
                GCommonUI.showSnackbar(mAct, mRootView, mAct.getString(R.string.msg_receive_upbooster_showad)
                        , R.string.receive, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playAdmob(eventListener);
                            }
                        });
            }
        }
        return ret;
    }

    /**
     * Sets a new listener on each call, pauses the player and shows the ad; the reward callback
     * reaches eventListener only with a non-null reward item.
     */
    private void playAdmob(final RewardedAdListener eventListener) {
        if (null == mAd) {
            return;
        }

        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                LogUtils.n(TAG, "onRewardedVideoAdLoaded : ");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                LogUtils.n(TAG, "onRewardedVideoAdOpened : ");
            }

            @Override
            public void onRewardedVideoStarted() {
                LogUtils.n(TAG, "onRewardedVideoStarted : ");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                LogUtils.n(TAG, "onRewardedVideoAdClosed : ");
                // Loads the next ad as soon as this one closes, so a later showAdmobSnackBar can
                // find one ready.
                mAd.loadAd(mAct.getString(R.string.ads_id_admob_reward_video_upbooster), new AdRequest.Builder().build());
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                LogUtils.n(TAG, "onRewarded");
                if (null != rewardItem) {
                    LogUtils.n(TAG, "onRewarded : " + rewardItem.toString());
                    if (null != eventListener) {
                        eventListener.onSuccess();
                    }
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                LogUtils.n(TAG, "onRewardedVideoAdLeftApplication : ");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                LogUtils.n(TAG, "onRewardedVideoAdFailedToLoad : ");
            }

            @Override
            public void onRewardedVideoCompleted() {
            }

        });

        mPlayer.pause();
        mAd.show();
    }

    /**
     * Posts watch time only while the activity is live, the user is logged in, the time is
     * positive and both the stored user number and the item number are non-empty; results are only
     * logged.
     */
    private void postRequestWatchTime(long checkWatchTime) {
        if (null == mAct || null == currentVideoData) {
            return;
        }

        if (mAct.isFinishing()) {
            return;
        }

        if (!StGamerUtil.login(mAct)) {
            return;
        }

        if (checkWatchTime <= 0) {
            return;
        }

        String userNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
        String postNo = currentVideoData.getItemNo();

        if (!TextUtils.isEmpty(userNo) && !TextUtils.isEmpty(postNo)) {
            LogUtils.n(TAG, "postRequestWatchTime userNo : " + userNo + " postNo : " + postNo + " watchtime : " + checkWatchTime);

            VHttpClientUsage.postWatchPlayTime(mAct, userNo, postNo, checkWatchTime, new VHttpClientListener() {
                @Override
                public void onRequest() {

                }

                @Override
                public void onSuccess(JSONObject responseObject) {
                    if (null != responseObject) {
                        LogUtils.n(TAG, "onSuccess : " + responseObject.toString());
                    }
                }

                @Override
                public void onFailure(ErrorInfo mErrorInfo) {
                    LogUtils.n(TAG, "postRequestWatchTime onFailure");
                }
            });
        }
    }

    private void settingStatusbarColor(String color) {
    }

    /**
     * The viewer mode service connection also sets and clears this flag, so a value set here can
     * be overwritten by later connect or disconnect callbacks.
     */
    public void setViewerModed(boolean isViewerMode) {
        this.mIsViewerMode = isViewerMode;
    }

    public boolean IsViewerMode() {
        return this.mIsViewerMode;
    }

}
