/*
 * Shows a video in a floating overlay window that stays on top of other apps, as a bound service
 * that clients reach through its binder. showAotView tears down any previous overlay, then on the
 * main-thread handler builds one of two players: a YouTube iframe player for embeddable non-Twitch
 * videos, or a WebView for everything else. It then attaches the player to the overlay and makes
 * the service foreground with a notification. Notification buttons, screen on/off and other app
 * broadcasts come back through the receiver registered in onCreate. play, pause, setVolume and
 * IsPlaying act on whichever player fields are set, and hideAotView releases both players.
 */
package com.lanrivio.streetgamer.ui.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Bundle;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.youtubeplayer.ui.PlayerUIController;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.record.aot.AotYoutubePlayerView;
import com.lanrivio.streetgamer.ui.activity.IntroActivity;
import com.lanrivio.streetgamer.ui.controller.ViewerModeMediaController;
import com.lanrivio.streetgamer.ui.controller.ViewerServiceBroadcastReceiver;
import com.lanrivio.streetgamer.ui.controller.ViewerServiceMessageHandler;
import com.lanrivio.streetgamer.ui.widget.VideoEnabledWebChromeClient;
import com.lanrivio.streetgamer.ui.widget.VideoEnabledWebView;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import lab.ggoma.chat.GGomaChatClient;
import lab.ggoma.utils.GGomaBroadCastHelper;
import lab.ggoma.utils.GGomaMediaServiceUtil;
import lab.ggoma.utils.GGomaRecordHelper;

public class ViewerModeService extends Service {

    private static final String TAG = "GGOMA_PLAYER_" + ViewerModeService.class.getSimpleName();

    /**
     * Created and registered in onCreate; onDestroy unregisters it and nulls it.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Null whenever no overlay is shown; showAotView replaces it and hideAotView hides and clears
     * it.
     */
    private AotYoutubePlayerView mAotYoutubePlayerView;

    /**
     * Set to this service in onCreate, so anything using it before onCreate would see null.
     */
    private ViewerModeService mCtx;
    /**
     * Last video passed to showAotView. hideAotView keeps it, so the notification, play() and
     * gotoInAppPlayer can still use it after teardown.
     */
    private VideoData mCurrentVideoData;
    private WindowManager mWindoManager;
    private VideoEnabledWebView mWebView;
    private YouTubePlayerView mYouTubeIFramePlayer;

    private static final int NOTIFICATION_ID = 10001;

    /**
     * onBind returns this same binder for every intent, giving clients direct access to the
     * service instance.
     */
    private final IBinder mBinder = new ViewerModeServiceBinder();

    public class ViewerModeServiceBinder extends Binder {
        public ViewerModeService getService() {
            return ViewerModeService.this;
        }
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper, which for a service is
     * the main thread. hideAotView clears every callback on it, so a pending player setup or
     * script injection is dropped.
     */
    private Handler mHandler = new Handler();


    private GGomaChatClient mChatClient = null;

    /**
     * Receives numbered messages from this class (1002 with the video in showAotView, 1003 in
     * onDestroy) and is shared with the broadcast receiver.
     */
    private ViewerServiceMessageHandler mServiceMessageHandler = null;
    private ViewerModeMediaController mMediaController = null;



    /**
     * Must run after mServiceMessageHandler is created, because the receiver captures that handler
     * when it is constructed.
     */
    private void settingBroadCastReceiver() {
        mBroadcastReceiver = new ViewerServiceBroadcastReceiver(mCtx, this, mServiceMessageHandler);

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        filter.addAction("tv.streetgamer.intent.action.ACTION_AOT_PLAYER_CLOSE");
        filter.addAction("tv.streetgamer.intent.action.ACTION_AOT_GOTO_PLAYER");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("tv.streetgamer.intent.action.ACTION_RECORD_COMPLETE");
        filter.addAction("tv.streetgamer.intent.action.ACTION_AUDIO_INPUT_MUTE");
        filter.addAction("tv.streetgamer.intent.action.ACTION_SCREEN_SHARE_SUCCESS");

        filter.addAction("tv.streetgamer.intent.action.STARTFOREGROUND_ACTION");
        filter.addAction("tv.streetgamer.intent.action.STOPFOREGROUND_ACTION");
        filter.addAction("tv.streetgamer.intent.action.GO_TO_STGAMER");
        filter.addAction("tv.streetgamer.intent.action.ACTION_HIDE_AOT_MENU_BUTTON");
        filter.addAction("tv.streetgamer.intent.action.ACTION_AD_VIDEO_REWARD");

        registerReceiver(mBroadcastReceiver, filter);
    }

    private YouTubePlayer mYouTubePlayer = null;
    /**
     * Latest state code from the iframe player, or -1 before any report; IsPlaying only compares
     * it with 1.
     */
    private int mYouTubeState = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        mCtx = this;

        mWindoManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mServiceMessageHandler = new ViewerServiceMessageHandler(this);
        mMediaController = new ViewerModeMediaController(this);

        settingBroadCastReceiver();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // The overlay and players are removed first, so no view stays attached to the window once
        // the service is gone.
        hideAotView();

        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        mServiceMessageHandler.sendMessage(Message.obtain(mServiceMessageHandler, 1003, true));
        stopForeground(true);
        stopSelf();
    }

    /**
     * The page is blanked and paused before destroy so audio stops first. If any call throws, the
     * exception is only logged and mWebView keeps its reference.
     */
    private void destroyWebView() {
        if (mWebView == null) {
            return;
        }

        try {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.loadUrl("about:blank");
            mWebView.onPause();
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            mWebView = null;
        } catch (Exception e) {
            LogUtils.logErrorIfDebug(TAG, e.toString());
        }
    }

    /**
     * Records the video, notifies the message handler, then replaces any shown overlay. Player
     * construction is posted to mHandler, so startForeground at the end runs before the player
     * exists.
     */
    public void showAotView(VideoData vieoData) {

        try {

            Map<String, Object> params = new HashMap<>();
            // A Crashlytics failure is only logged, so the overlay is still shown.
            FirebaseCrashlytics.getInstance().log("PlayStore : " + params);
        }catch (Exception e){
            LogUtils.logDebug(TAG,"Exception "+e);
        }
        mCurrentVideoData = vieoData;
        mServiceMessageHandler.sendMessage(Message.obtain(mServiceMessageHandler, 1002, vieoData));

        // Resetting the flag lets the new page get its own script injection.
        gamerYouTubeScriptLoaded = false;

        // Clearing first means a second call replaces the overlay instead of stacking one. It also
        // stops foreground, which the closing startForeground call restores.
        hideAotView();

        mAotYoutubePlayerView = new AotYoutubePlayerView(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Back returns to the in-app player; gotoInAppPlayer calls hideAotView again,
                    // but the fields are already null so only the stopForeground and callback
                    // clearing repeat.
                    case R.id.btnPlayerBack:
                        hideAotView();
                        gotoInAppPlayer();
                        break;
                    case R.id.btnPlayerClose:
                        hideAotView();
                        break;
                }

            }
        });
        mWebView = null;
        // hideAotView does not clear mYouTubePlayer, so this drops the old iframe player before
        // the new one initializes, and IsPlaying and setVolume see no player meanwhile.
        mYouTubePlayer=null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                String url = mCurrentVideoData.getWebViewUrl();

                // Matching is case-insensitive: flag "Y" with live type "youtube" takes the iframe
                // player, while flag "y" with type "Twitch", or flag "n", takes the WebView.
                if (vieoData.getYTEmbeddableFlag().equalsIgnoreCase("y") && !vieoData.getLiveType().equalsIgnoreCase("twitch")) {
                    setYouTubeIFramePlayer(vieoData);
                    mAotYoutubePlayerView.show(mWindoManager, mYouTubeIFramePlayer);
                } else {

                    setWebViewPlayer(vieoData);
                    if (mWebView != null) {
                        mWebView.clearCache(true);
                        mWebView.onResume();
                        mWebView.loadUrl(url);
                        mAotYoutubePlayerView.show(mWindoManager, mWebView);
                    }
                }

                //볼륨 셋팅
                setVolume(TrayPreferenceUtils.getInt(ViewerModeService.this, "KEY_VIEWER_MODE_VOLUME", 100));
            }
        });

        //포그라운드 서비스 시작
        startForeground();
    }

    /**
     * Leaves mCurrentVideoData intact so the video can still be reopened. Removing all handler
     * callbacks also cancels a not-yet-run player setup.
     */
    public void hideAotView() {
        if (mAotYoutubePlayerView != null) {
            mAotYoutubePlayerView.hide();
            mAotYoutubePlayerView = null;
        }

        if (mYouTubeIFramePlayer != null) {
            mYouTubeIFramePlayer.release();
            mYouTubeIFramePlayer = null;
        }

        destroyWebView();

        stopForeground(true);
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }



    /**
     * Builds an ongoing notification with "go to player" and "stop" actions whose broadcasts reach
     * this service's own receiver. Both pending intents use request code 0 but differ by action,
     * so they stay distinct.
     */
    public void startForeground() {

        String aotPlayer = mCtx.getString(R.string.app_name) + " " + mCtx.getString(R.string.action_radio_player);

        Intent gotoLivePlayer = new Intent("tv.streetgamer.intent.action.ACTION_AOT_GOTO_PLAYER");
        PendingIntent pendingGotoLivePlayer = PendingIntent.getBroadcast(this, 0, gotoLivePlayer, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent notifyCloseIntent = new Intent("tv.streetgamer.intent.action.ACTION_AOT_PLAYER_CLOSE");
        PendingIntent remoteNotifyPendingClose = PendingIntent.getBroadcast(this, 0, notifyCloseIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        int notifyIcon = R.mipmap.ic_launcher_1;
        int notifyCloseIcon = R.drawable.btn_aot_close;

        NotificationCompat.Builder notificationBuilder;
        // From Android O a channel is required; its id is the app name, and creating an existing
        // channel again does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel_id_sgether = mCtx.getString(R.string.app_name);

            CharSequence name = "SGETHER";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channel_id_sgether, name, importance);

            NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);

            notificationBuilder = new NotificationCompat.Builder(mCtx, channel_id_sgether);
        } else {
            notificationBuilder = new NotificationCompat.Builder(mCtx);
        }

        notificationBuilder.setContentTitle(aotPlayer)
                .setTicker(aotPlayer)
                .setColor(ContextCompat.getColor(mCtx, R.color.colorPrimary))
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), notifyIcon))
                .setSmallIcon(StGamerUtil.getNotiSamllIcon())
                .addAction(notifyCloseIcon, mCtx.getString(R.string.action_go_to_player), pendingGotoLivePlayer)
                .addAction(notifyCloseIcon, mCtx.getString(R.string.action_stop), remoteNotifyPendingClose)
                .setOngoing(true) // 스와이프 안됨
                .setWhen(0);

        Intent playerActIntent = new Intent(this, IntroActivity.class);
        playerActIntent.setAction("tv.streetgamer.intent.action.ACTION_START_VIDEOPLAYER_ACTIVITY");
        // The video rides in the bundle extra, the one IntroActivity hands on to MainActivity.
        Bundle playerBundle = new Bundle();
        playerBundle.putParcelable("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA", mCurrentVideoData);
        playerActIntent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE", playerBundle);
        // FLAG_UPDATE_CURRENT swaps in the current video's extras on an existing pending intent,
        // so the tap opens the latest video.
        PendingIntent playerPendingIntent = PendingIntent.getActivity(this, 0, playerActIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(playerPendingIntent);

        // The fixed id means each call replaces the previous notification rather than adding
        // another.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Does nothing until a video has been shown. stopSelf only requests a stop, so the broadcast
     * below is still sent with the same video.
     */
    public void gotoInAppPlayer() {
        if (mCurrentVideoData == null) {
            return;
        }


        hideAotView();
        stopSelf();

        StGamerUtil.sendBroadCastStartYouTubePlalyer(mCtx, mCurrentVideoData);
    }

    /**
     * Allows at most one injection per showAotView call, however many pages finish loading.
     */
    private boolean gamerYouTubeScriptLoaded = false;
    /**
     * The timestamp is fixed when the service instance is created, so each instance requests its
     * own copy of the script rather than a cached one.
     */
    private final String YOUTUBE_WEBVIEW_SCRIPT = "(function() {\n" +
            "    var script = document.createElement('SCRIPT');\n" +
            "    script.src = 'https://ssl.player-host.example/assets/js/custom_ytplayer.js?v=" + System.currentTimeMillis() + "';\n" +
            "    document.getElementsByTagName('body')[0].appendChild(script);\n" +
            "})();";

    /**
     * The flag is set before the one-second delay, so page loads finishing during the wait do not
     * queue more runs. The run is skipped if the WebView was torn down by then.
     */
    private void loadYouTubeScript() {
        if (gamerYouTubeScriptLoaded == true) return;
        gamerYouTubeScriptLoaded = true;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null) return;
                try {
                    if (Build.VERSION.SDK_INT >= 19) {
                        mWebView.evaluateJavascript(YOUTUBE_WEBVIEW_SCRIPT, null);
                    } else {
                        mWebView.loadUrl("javascript:" + YOUTUBE_WEBVIEW_SCRIPT);
                    }
                } catch (Exception e) {
                    LogUtils.logDebug(TAG, e.toString());
                }
            }
        }, 1000);
    }

    /**
     * Allows autoplay without a user gesture, turns on JavaScript and DOM storage and turns off
     * caching. The view starts at 1×1 layout params before the overlay shows it.
     */
    private void setWebViewPlayer(VideoData vieoData) {
        mWebView = new VideoEnabledWebView(mCtx);
        WebSettings mSettings = mWebView.getSettings();

        mSettings.setMediaPlaybackRequiresUserGesture(false);
        mSettings.setUseWideViewPort(true);
        mSettings.setJavaScriptEnabled(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setDisplayZoomControls(false);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setSupportMultipleWindows(false);
        mSettings.setDomStorageEnabled(true);
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mSettings.setPluginState(WebSettings.PluginState.ON);
        mSettings.setAppCacheEnabled(false);

        mWebView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.black));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!url.startsWith("https://m.youtube.com")) return;
                loadYouTubeScript();

            }
        });

        VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient() {

            // Progress updates are deliberately ignored.
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };

        mWebView.setWebChromeClient(webChromeClient);

        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(1, 1);
        mWebView.setLayoutParams(mParams);

        mWebView.clearCache(true);
    }

    /**
     * Hides the fullscreen and YouTube buttons, then initializes asynchronously. mYouTubePlayer is
     * only set once initialization succeeds.
     */
    private void setYouTubeIFramePlayer(VideoData vieoData) {

        mYouTubeIFramePlayer = new YouTubePlayerView(mCtx);
        PlayerUIController playerUiController = mYouTubeIFramePlayer.getPlayerUIController();
        playerUiController.showFullscreenButton(false);
        playerUiController.showYouTubeButton(false);

        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(1, 1);
        mYouTubeIFramePlayer.setLayoutParams(mParams);

        mYouTubeIFramePlayer.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(@NonNull final YouTubePlayer youTubePlayer) {

                mYouTubePlayer = youTubePlayer;
                mYouTubePlayer.addListener(new YouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        String videoId = vieoData.getYoutubeId();

                        // The stored volume is applied here because setVolume in showAotView runs
                        // right after initialize is called. At that moment mYouTubePlayer is
                        // normally still null, so that call reaches no player.
                        mYouTubePlayer.loadVideo(videoId, 0f);
                        mYouTubePlayer.setVolume(TrayPreferenceUtils.getInt(ViewerModeService.this, "KEY_VIEWER_MODE_VOLUME", 100));

                    }

                    @Override
                    public void onStateChange(int state) {
                        mYouTubeState = state;
                    }

                    @Override
                    public void onPlaybackQualityChange(String playbackQuality) {

                    }

                    @Override
                    public void onPlaybackRateChange(String playbackRate) {

                    }

                    @Override
                    public void onError(int error) {

                    }

                    @Override
                    public void onApiChange() {

                    }

                    @Override
                    public void onCurrentSecond(float second) {

                    }

                    @Override
                    public void onVideoDuration(float duration) {

                    }

                    @Override
                    public void onVideoId(String videoId) {

                    }

                    @Override
                    public void onMessage(String message){

                    }
                });
            }
        }, true);

    }

    public VideoData getCurrentVideoData() {
        return mCurrentVideoData;
    }

    /**
     * Fetches a fresh WindowManager instead of returning mWindoManager.
     */
    public WindowManager getWindowManager() {

        WindowManager windoManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        return windoManager;

    }

    /**
     * Background app broadcasts a foreground request. A foreground app with the mic unavailable
     * broadcasts "mic in use". Otherwise the calling thread sleeps 300 ms.
     */
    public void broadCastCreateEvent() {
        if (StGamerUtil.isAppIsInBackground(mCtx)) {
            GGomaBroadCastHelper.broadCastForground(mCtx);
        } else if (!GGomaRecordHelper.validateMicAvailability()) {
            GGomaBroadCastHelper.broadCastMicAlreadyInUse(mCtx);
        } else {
            GGomaMediaServiceUtil.sleep(300L);
        }
    }

    public void setMediaServiceInterface(IMediaService mediaService) {

        // Ignored before onCreate has built the handler, or for a null argument, so any earlier
        // interface stays in place.
        if(mServiceMessageHandler==null||mediaService==null) return;
        mServiceMessageHandler.setMediaServiceInterface(mediaService);
    }

    /**
     * Created on first call; later calls return the same client for the life of the service.
     */
    public GGomaChatClient getChatServiceConnector() {
        if (mChatClient == null) {
            mChatClient = new GGomaChatClient();
        }
        return mChatClient;
    }


    /**
     * With an iframe player it returns 0 only when the last state is 1, which the YouTube IFrame
     * API reports while playing; state 2 gives 1. A WebView player gives 3, and no player gives 1.
     */
    public int IsPlaying() {

        if (mYouTubePlayer != null) {
            if (mYouTubeState == 1) {
                return 0;
            } else {
                return 1;
            }
        }
        if (mWebView != null) {
            return 3;
        }
        return 1;
    }

    /**
     * Callers must use this only while the WebView player exists, since mWebView is dereferenced
     * directly. The handler immediately gets a message with what 0 and obj true.
     */
    public void playWebPlayer(Handler handler){
        mWebView.setWebPlayerCallback(handler);
        handler.sendMessage(handler.obtainMessage(0,true));
    }

    /**
     * The WebView does not resume in place. It reloads the video URL with its cache cleared, so a
     * live stream restarts from page load.
     */
    public void play() {
        if (mYouTubePlayer != null) {
            mYouTubePlayer.play();
        }
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.onResume();
            mWebView.loadUrl(mCurrentVideoData.getWebViewUrl());
        }
    }

    public void pause() {
        if (mYouTubePlayer != null) {
            mYouTubePlayer.pause();
        }

        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    public interface IMediaService {
        void onAOTEvent(int error, Object... objects);
    }

    /**
     * START_STICKY lets the system recreate the service after killing it, possibly with a null
     * intent; the intent is not read here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }

    /**
     * Expects 0 to 100. The iframe player takes the integer directly and wins if both players
     * exist. The WebView page's set_volume gets a fraction, so 75 becomes 0.75 and 100 becomes
     * 1.0.
     */
    public void setVolume(int value) {
        if (mYouTubePlayer != null) {
            mYouTubePlayer.setVolume(value);
        } else if (mWebView != null) {
            mWebView.loadUrl("javascript:set_volume(" + (float) value / (float) 100.00 + ")");
        }
    }
}
