/*
 * Runs a long-lived foreground service that records the screen or broadcasts it live. It owns a
 * recorder, a screencast, a list of YouTube and Twitch casters, an HTTP helper and a message
 * handler, and all of them share one mutable GGomaConfig. Start requests first check that the app
 * is in the foreground, that screen sharing is enabled and that the microphone is free; they then
 * post a numbered message to the handler or put casters into standby. A standard caster's standby
 * callback starts the screencast, and its later events become handler messages and HTTP posts.
 * Clients reach the same methods through the binder class at the end.
 */
package lab.ggoma.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.record.MediaController;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.util.HashMap;

import lab.ggoma.chat.GGomaChatClient;
import lab.ggoma.config.GGomaBroadConfig;
import lab.ggoma.config.GGomaConfig;
import lab.ggoma.core.GGomaScreenShareActivity;
import lab.ggoma.screencast.GGomaScreenCast;
import lab.ggoma.screencast.caster.GGomaCaster;
import lab.ggoma.screencast.caster.GGomaCasterList;
import lab.ggoma.screencast.caster.GGomaTwitchCaster;
import lab.ggoma.screencast.caster.GGomaYoutubeCaster;
import lab.ggoma.screenrecord.GGomaScreenRecord;
import lab.ggoma.utils.GGomaBroadCastHelper;
import lab.ggoma.utils.GGomaFabricHelper;
import lab.ggoma.utils.GGomaMediaServiceUtil;
import lab.ggoma.utils.GGomaNativeHelper;
import lab.ggoma.utils.GGomaRecordHelper;

/**
 * Acts as the caster callback target, so every caster created in broadCastCreateEvent reports back
 * through onCasterEvent.
 */
public class GGomaMediaService extends Service implements GGomaCaster.IGGomaCaster {
    private static final String TAG = "GGOMA";

    /**
     * Static, so the value is shared beyond one service instance. onCreate and onDestroy reset it
     * to false, and setScreenShareEnable sets it, typically from the binder. The start paths read
     * it: when it is false they launch the screen share activity instead of starting.
     */
    private static boolean mScreenShareEnable = false;

    private Context mContext = null;
    private IBinder mBinder = null;
    /**
     * Created with defaults in onCreate and then changed in place by the start paths (app and
     * package name, video size, key frame interval, orientation, quality). The recorder, the
     * screencast, the casters and the HTTP calls all read this same object.
     */
    private GGomaConfig mCurrentConfig = null;
    /**
     * Every outward event leaves the service as a Message with a numeric what code on this
     * handler. It also runs the delayed tasks used by onCasterEvent.
     */
    private GGomaMediaServiceMessageHandler mServiceMessageHandler = null;
    private GGomaMediaServiceBroadcastReceiver mBroadcastReceiver = null;

    /**
     * The screencast carries live broadcasts, while mRecorder writes local recordings.
     * isRecordMode, isMute and isBroadCastPause choose between the two.
     */
    private GGomaScreenCast mScreencast = null;
    private GGomaCasterList mCasterList = null;
    private GGomaScreenRecord mRecorder = null;

    /**
     * Created lazily by getChatServiceConnector and never reset, so later calls get the same
     * client.
     */
    private GGomaChatClient mChatClient = null;

    private GGomaMediaServiceHTTPRequest mHttpRequest = null;
    private GGomaMediaServicePhoneStateListener mPhoneStateListener = null;
    /**
     * Set from outside through setCurrentVideoData. startRecordTargetGame reads its title while
     * the screencast runs, so it must be set by then, and updateVideoInfo passes it on to the
     * casters.
     */
    private VideoData mCurrentVideoData = null;
    private MediaController mMediaController = null;

    /**
     * Implemented by the view that receives events. setMediaServiceInterface hands it to the
     * message handler, and events come in three groups, each with an int type and free arguments.
     */
    public interface IMediaService {
        void onAOTEvent(int eventType, Object... args);

        void onBroadCastEvent(int eventType, Object... args);

        void onRecordEvent(int eventType, Object... args);

    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Firebase is initialised here because broadCastCreateEvent later writes a Crashlytics
        // log.
        FirebaseApp.initializeApp(this);

        mContext = this;
        mScreenShareEnable = false;
        mCurrentConfig = GGomaMediaServiceUtil.createDefaultGGomaConfig(this, "");

        // The recorder and screencast are created before the handler and receiver. The receiver
        // then takes both the service and the handler, so the handler must exist first.
        mRecorder = new GGomaScreenRecord(mContext);
        mScreencast = new GGomaScreenCast(mContext);
        mCasterList = new GGomaCasterList();

        mServiceMessageHandler = new GGomaMediaServiceMessageHandler(this);
        mBroadcastReceiver = new GGomaMediaServiceBroadcastReceiver(mContext, this, mServiceMessageHandler);


        mHttpRequest = new GGomaMediaServiceHTTPRequest(mContext, this);

        mMediaController = new MediaController(this);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener = new GGomaMediaServicePhoneStateListener(mContext, this);
        // Registers for call state changes only; onDestroy unregisters with LISTEN_NONE.
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("tv.streetgamer.intent.action.ACTION_RECORD_COMPLETE");
        intentFilter.addAction("tv.streetgamer.intent.action.ACTION_AUDIO_INPUT_MUTE");
        intentFilter.addAction("tv.streetgamer.intent.action.ACTION_SCREEN_SHARE_SUCCESS");
        intentFilter.addAction("tv.streetgamer.intent.action.STARTFOREGROUND_ACTION");
        intentFilter.addAction("tv.streetgamer.intent.action.STOPFOREGROUND_ACTION");
        intentFilter.addAction("tv.streetgamer.intent.action.GO_TO_STGAMER");
        intentFilter.addAction("tv.streetgamer.intent.action.ACTION_HIDE_AOT_MENU_BUTTON");
        intentFilter.addAction("tv.streetgamer.intent.action.ACTION_AD_VIDEO_REWARD");
        // The RECEIVER_NOT_EXPORTED flag exists only from API 33. There it keeps other apps from
        // sending the custom actions above to this receiver, and older versions use the plain
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command posts the foreground notification again. The intent is not read, so
        // the null intent that START_STICKY gives on a restart after the system kills the service
        // is harmless.
        startForeground();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any running broadcast or recording is stopped first, while the handler and the receiver
        // are still in place to carry the resulting messages.
        if (mScreencast.isRun()) {
            broadCastStopEvent();
        }


        if (mRecorder.isRun()) {
            recordStopEvent();
        }

        mScreenShareEnable = false;

        // Message 1003 is sent here with a Boolean true; the start paths send the same code
        // without an object.
        mServiceMessageHandler.sendMessage(Message.obtain(mServiceMessageHandler, 1003, Boolean.valueOf(true)));

        if (mBroadcastReceiver != null) {
            // The field is nulled after unregistering, so a repeated call does not unregister the
            // same receiver twice.
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        if (mPhoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
        }

        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // One binder object is created on the first bind and returned for every later bind.
        if (mBinder == null) {
            mBinder = new GGomaMediaServiceImpl(this);
        }

        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Logs memory pressure only while a recording or broadcast runs.
        if (isRun()) {
            LogUtils.v(TAG, "\n\n\n############### onTrimMemory level : " + level + "\n\n\n");
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.v(TAG, "\n\n\n############### onLowMemory \n\n\n");
    }

    public WindowManager getWindowManager() {
        return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    public void setMediaServiceInterface(IMediaService aotView) {
        // A null view, or a call made before onCreate, is ignored, which leaves any earlier
        // interface in the handler.
        if (mServiceMessageHandler == null || aotView == null) {
            return;
        }

        mServiceMessageHandler.setMediaServiceInterface(aotView);
    }

    public void pickPhoto(Intent data) {
        if (mMediaController == null) {
            return;
        }

        mMediaController.pickPhoto(data);
    }

    /**
     * Passes the same projection grant to both the recorder and the screencast, each only if it
     * exists. The binder calls this with a null manager.
     */
    public void createMediaProjection(MediaProjectionManager mediaProjectionManager, int resultCode, Intent intent) {
        if (mRecorder != null) {
            mRecorder.createMediaProjection(mediaProjectionManager, resultCode, intent);
        }

        if (mScreencast != null) {
            mScreencast.createMediaProjection(mediaProjectionManager, resultCode, intent);
        }
    }

    public GGomaChatClient getChatServiceConnector() {
        if (mChatClient == null) {
            mChatClient = new GGomaChatClient();
        }
        return mChatClient;
    }

    public GGomaScreenCast getScreenCast() {
        return mScreencast;
    }

    public GGomaScreenRecord getScreenRecord() {
        return mRecorder;
    }

    public GGomaMediaServiceMessageHandler getServiceMessageHandler() {
        return mServiceMessageHandler;
    }

    public void setScreenShareEnable(boolean screenShareEnable) {
        // Writes the static flag through the instance, so every holder of the service sees the
        // change.
        this.mScreenShareEnable = screenShareEnable;
    }

    public boolean getScreenShareEnable() {
        return mScreenShareEnable;
    }

    public VideoData getCurrentVideoData() {
        return mCurrentVideoData;
    }

    public void setCurrentVideoData(VideoData currentVideoData) {
        this.mCurrentVideoData = currentVideoData;
    }

    public GGomaConfig getCurrentConfig() {
        return mCurrentConfig;
    }

    public void startForeground() {
        // Posts the ongoing service notification under a fixed id, which keeps the process in the
        // foreground during capture.
        startForeground(GGomaMediaServiceUtil.NOTIFICATION_ID.FOREGROUND_SERVICE, GGomaMediaServiceUtil.getServiceNotification(mContext));
    }

    /**
     * When the HTTP helper exists, an empty post number or title makes the method return before
     * anything else happens. For example, ("", "title") does nothing. With a valid post number and
     * isLive false, only the HTTP update is sent. With isLive true and YouTube casting enabled,
     * mCurrentVideoData is also pushed to the YouTube and Twitch casters, each only if it exists.
     */
    public void updateVideoInfo(boolean isLive, String broadPostNo, String title, String category, String packageName) {
        if (mHttpRequest != null) {
            if (TextUtils.isEmpty(broadPostNo) || TextUtils.isEmpty(title)) {
                return;
            } else {
                mHttpRequest.postBroadCastUpdateVideoInfo(broadPostNo, title, "", packageName, category);
            }
        }

        if (!isLive) {
            return;
        }

        if (mCurrentConfig.mEnableYouTubeCast) {
            if (mCasterList.getYoutubeCaster() != null) {
                mCasterList.getYoutubeCaster().setSGRVideoDataUpdate(mCurrentVideoData);
            }

            if (mCasterList.getmTwichCaster() != null) {
                mCasterList.getmTwichCaster().setSGRVideoDataUpdate(mCurrentVideoData);
            }
        }
    }

    /**
     * Returns true at once when screen sharing is already enabled. On API 20 and below, where
     * MediaProjection does not exist, it returns false. Otherwise it launches the screen share
     * activity and returns false, because isAvailalbe is never changed; the outcome arrives later
     * through the enable flag.
     */
    public boolean isAvailable() {
        if (mScreenShareEnable) {
            return true;
        }

        if (Build.VERSION.SDK_INT <= 20) {
            return false;
        }

        boolean isAvailalbe = false;

        try {
            Intent intent = new Intent(mContext, GGomaScreenShareActivity.class);
            // The service has no activity task of its own, so NEW_TASK is needed to start an
            // activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("selectGameSendBroadCast", true);
            intent.putExtra("screenShareSuccessBroadCast", false);
            // resolveActivity returning null skips the launch instead of throwing
            // ActivityNotFoundException, and the catch logs any other failure.
            if (intent.resolveActivity(getPackageManager()) != null) {
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }

        return isAvailalbe;
    }

    public boolean isRecordMode() {
        if (mRecorder != null && mRecorder.isRun()) {
            return true;
        } else {
            return false;
        }
    }

    public void checkRaidMode(Intent intent, String videoType) {
        if (mMediaController != null) {
            mMediaController.checkRaidMode(intent, videoType);
        }
    }

    /**
     * True when any of the three is active: the recorder, any caster in the list, or the
     * screencast.
     */
    public boolean isRun() {
        if (mRecorder != null && mRecorder.isRun()) {
            return true;
        }

        if (mCasterList.isRun() == true || (mScreencast != null && mScreencast.isRun())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isBroadCastPause() {
        // Pause applies only to broadcasting; in record mode the answer is always false.
        if (isRecordMode() == true) {
            return false;
        } else {
            return mScreencast.isPause();
        }
    }

    public boolean isMute() {
        if (isRecordMode() == true) {
            return mRecorder.isMute();
        } else {
            return mScreencast.isMute();
        }
    }

    public void startRecordTargetGame(String title, String packageName, boolean showOrHide) {
        // The recorded file is named after the game (recordCoreProcessStart).
        mCurrentConfig.setAppName(title);
        mCurrentConfig.setPackageName(packageName);
        // For the one package name compared here, the home screen is shown instead of launching
        // that package. Every other name is launched through GGomaMediaServiceUtil.startActivity.
        if (packageName.equalsIgnoreCase("com.lanrivio.streetgamer1")) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        } else {
            GGomaMediaServiceUtil.startActivity(mContext, packageName);
        }

        // Message 1002 carries showOrHide as a Boolean object.
        mServiceMessageHandler.sendMessage(Message.obtain(mServiceMessageHandler, 1002, Boolean.valueOf(showOrHide)));

        if (mScreencast.isRun()) {
            // Fires only during a live screencast. The game title goes into the argument slot that
            // updateVideoInfo fills with the category, and mCurrentVideoData must not be null
            // here.
            mHttpRequest.postBroadCastUpdateVideoInfo(mCurrentConfig.mBroadPostNo, mCurrentVideoData.getTitle(), "", packageName, title);
        }
    }

    public void backButtonEvent() {
        // Returns the user to this app by launching its own package.
        String packageName = getApplicationContext().getPackageName();
        GGomaMediaServiceUtil.startActivity(mContext, packageName);
    }

    /**
     * Checks run in a fixed order and each failure returns after a broadcast to the UI: the app
     * must be in the foreground, then the mic must pass validation, then, after sleep(300), the
     * recorder must create its mic recording. Only if the recorder is not already running is
     * message 2000 posted. The mic recording is created before the running check, so it is created
     * even when a recording already runs.
     */
    public void recordStartEvent() {
        if (StGamerUtil.isAppIsInBackground(mContext)) {
            GGomaBroadCastHelper.broadCastForground(mContext);
            return;
        }

        if (!GGomaRecordHelper.validateMicAvailability()) {
            GGomaBroadCastHelper.broadCastMicAlreadyInUse(mContext);
            return;
        }

        GGomaMediaServiceUtil.sleep(300);

        if (!mRecorder.createMicRecord(mCurrentConfig.getAudioConfig())) {
            GGomaBroadCastHelper.broadCastMicAlreadyInUse(mContext);
            return;
        }

        if (mRecorder != null && mRecorder.isRun()) {
            return;
        }

        mServiceMessageHandler.sendMessage(Message.obtain(mServiceMessageHandler, 2000));
    }

    public void recordStopEvent() {
        // Posts message 2001 only while a recording runs; otherwise the call does nothing.
        if (mRecorder != null && mRecorder.isRun()) {
            mServiceMessageHandler.sendMessage(Message.obtain(mServiceMessageHandler, 2001));
        }
    }

    /**
     * Returns false, after launching the share activity and posting 1003, when screen sharing is
     * not enabled. Otherwise it prepares the video config and the output file name, then returns
     * init's false on failure or start's result. When the recorder is null it returns true without
     * recording.
     */
    public boolean recordCoreProcessStart() {
        boolean isRet = false;

        if (getScreenShareEnable() == false) {
            GGomaMediaServiceUtil.lanuchShareScreenShareActivity(mContext);
            mServiceMessageHandler.sendMessage(Message.obtain(mServiceMessageHandler, 1003));
            return isRet;
        }

        // 최고 키프레임은 5초
        mCurrentConfig.getVideoConfig().mIframInterval = 5;

        // The rotation is read at call time and the size is adjusted in the same order as in
        // broadCastCreateEvent: quality check first, then the swap for the current rotation.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        GGomaMediaServiceUtil.qualityCheckVideoSize(mCurrentConfig);
        GGomaMediaServiceUtil.swapCheckVideoView(mContext, mCurrentConfig, rotation);

        String fullFileName = GGomaRecordHelper.createRecordFileFullName(mCurrentConfig.getPackageName());
        mCurrentConfig.setRecordFileFullName(fullFileName);

        if (mRecorder != null) {
            isRet = mRecorder.init(mCurrentConfig);
            if (!isRet) {
                return isRet;
            }

            isRet = mRecorder.start();
        } else {
            isRet = true;
        }

        return isRet;
    }

    public boolean recordCoreProcessStop() {
        boolean isRet = false;

        // Returns false when the recorder is not running. Otherwise stop must come before uninit,
        // and true is returned.
        if (mRecorder != null && !mRecorder.isRun()) {
            return isRet;
        }

        mRecorder.stop();
        mRecorder.uninit();
        isRet = true;
        return isRet;
    }

    /**
     * Sets up a live broadcast but does not start the screencast itself. It checks foreground,
     * screen share, that no screencast runs, and the mic, then fills the config and creates the
     * casters. Their standby events reach onCasterEvent, which calls broadcastCoreProcessStart.
     */
    public void broadCastCreateEvent() {
        if (StGamerUtil.isAppIsInBackground(mContext)) {
            GGomaBroadCastHelper.broadCastForground(mContext);
            return;
        }

        if (getScreenShareEnable() == false) {
            GGomaMediaServiceUtil.lanuchShareScreenShareActivity(mContext);
            mServiceMessageHandler.sendMessage(Message.obtain(mServiceMessageHandler, 1003));
            return;
        }

        if (mScreencast.isRun()) {
            return;
        }

        if (!GGomaRecordHelper.validateMicAvailability()) {
            GGomaBroadCastHelper.broadCastMicAlreadyInUse(mContext);
            return;
        }

        GGomaMediaServiceUtil.sleep(300);

        if (!mScreencast.createMicRecord(mCurrentConfig.getAudioConfig())) {
            GGomaBroadCastHelper.broadCastMicAlreadyInUse(mContext);
            return;
        }

        // The battery is not checked on x86. A capacity of 5 or less triggers the warning (5
        // warns, 6 does not), but the broadcast setup goes on either way.
        if (GGomaNativeHelper.isX86() == false) {
            BatteryManager mBatteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
            int batLevel = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            LogUtils.v(TAG, "broadCastCreateEvent batLevel : " + batLevel);
            if (batLevel <= 5) {
                GGomaBroadCastHelper.broadCastBattaryWanning(mContext, R.string.toast_message_broadcast_battery_capacity);
            }
        }

        // Removes casters and broad configs left from an earlier broadcast before new ones are
        // added.
        mCasterList.clearAll();
        mCurrentConfig.clearBroadConfigList();

        // 프리뷰 이미지 설정
        String userNo = TrayPreferenceUtils.getString(this, "tv.streetgamer.preference.KEY_USER_NO");
        // Asks the HTTP helper for the user's pause and intro images and hands it the screencast
        // to receive them.
        mHttpRequest.getUserBroadPauseImage(userNo, mScreencast);
        mHttpRequest.getIntroImage(userNo, mScreencast);

        if (mCurrentConfig.mEnableYouTubeCast) {
            String sessionKey = TrayPreferenceUtils.getString(this, "tv.streetgamer.preference.KEY_SESSION_KEY");
            mHttpRequest.getUserYouTubeDescription(sessionKey, mCurrentConfig);
        }

        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        GGomaMediaServiceUtil.qualityCheckVideoSize(mCurrentConfig);
        GGomaMediaServiceUtil.swapCheckVideoView(mContext, mCurrentConfig, rotation);
        // Broadcasting uses a key frame interval of 1, while recordCoreProcessStart uses 5.
        mCurrentConfig.getVideoConfig().mIframInterval = 1;

        mCurrentConfig.getVideoConfig().mOrientation = mContext.getResources().getConfiguration().orientation;
        mCurrentConfig.mInitNetworkInterfaceType = GGomaMediaServiceUtil.getNetworkType(mContext);


        // Only the exact preference value "Y" sets 1080p. This runs after the size checks above,
        // so it cannot affect them in this call; it reaches the casters below and the log.
        if (TrayPreferenceUtils.getString(this, "tv.streetgamer.preference.KEY_QUALITY_RESOULUTION").equals("Y")) {
            mCurrentConfig.mQualityFormat = "1080p";
        }

        if (mCurrentConfig.mEnableYouTubeCast) {
            GGomaCaster caster = new GGomaYoutubeCaster(mContext);
            mCasterList.addCaster(caster);
            // The interface is set before standby, so the standby events come back to
            // onCasterEvent for this caster.
            caster.setInterface(this);
            caster.standby(mCurrentConfig);
        }

        if (mCurrentConfig.mEnableTwitchCast) {
            GGomaCaster caster = null;
            LogUtils.d(TAG, "GGomaTwitchCaster Create");

            caster = new GGomaTwitchCaster(mContext);
            mCasterList.addCaster(caster);
            caster.setInterface(this);
            caster.standby(mCurrentConfig);
        }

        // 스트리밍 시작시 통계적 기능 사용을위한 로그 추가
        try {
            // The statistics log is wrapped in its own try, so a failure there is only logged and
            // never undoes the broadcast setup above.
            HashMap<String, String> hashMap = new HashMap();
            hashMap.put("server", GGomaFabricHelper.getLiveStreamingServerType(mCurrentConfig));
            hashMap.put("quality", mCurrentConfig.mQualityFormat);
            hashMap.put("latency", mCurrentConfig.mYouTubeLatencyProfile);
            FirebaseCrashlytics.getInstance().log("LiveStreaming : " + hashMap);
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }

    }

    /**
     * Cut Broadcast Event
     */
    public void broadCastStopEvent() {
        // Cuts every caster in the list. This method does not stop the screencast directly.
        mCasterList.cutAll();
    }

    public void broadCastNGEvent() {
        mCasterList.ngAll();
    }

    /**
     * Pause Broadcast Event
     */
    public void broadCastPauseEvent() {
        // Has no effect unless the screencast is running.
        if (mScreencast.isRun()) {
            mScreencast.pause();
        }
    }

    public void broadCastSendKeepAlive() {
        // A keep-alive is sent only when the screencast runs and the caster list reports a
        // non-empty broadcast id.
        if (mScreencast.isRun() == false) {
            return;
        }

        String broadId = mCasterList.getCurrentBroadId();
        if (broadId == null || broadId.length() <= 0) {
            return;
        }

        mHttpRequest.postBroadCastKeepAlive(broadId);
    }

    /**
     * 방송 시작을 위한
     */
    public void broadcastCoreProcessStart() {
        // Does nothing when the screencast is already running. An init failure cuts every caster.
        // A start failure stops the screencast and cuts every caster.
        if (mScreencast != null && mScreencast.isRun() == false) {
            boolean isRet = mScreencast.init(mCurrentConfig);
            if (!isRet) {
                LogUtils.v(TAG, "ScreenCast init fail");
                mCasterList.cutAll();
                return;
            }

            isRet = mScreencast.start();
            if (!isRet) {
                LogUtils.v(TAG, "ScreenCast start fail");
                mScreencast.stop();
                mCasterList.cutAll();
                return;
            }

            // Set only after a successful start. Codes 3102, 3103 and 3105 go to the handler as
            // they are, and 3106 and 3107 both become 3108 with arg1 3206; for example, 3107
            // arrives as what 3108, arg1 3206. Every other code is only logged.
            mScreencast.setInterface(eventType -> {
                LogUtils.v(TAG, "onCastStatusEvent eventType : " + eventType);
                Message target = null;
                switch (eventType) {
                    case 3102:
                    case 3103:
                    case 3105:
                        target = Message.obtain(mServiceMessageHandler, eventType);
                        break;
                    case 3106:
                    case 3107:
                        target = mServiceMessageHandler.obtainMessage(3108, 3206, 0);
                        break;
                }

                if (target != null) {
                    mServiceMessageHandler.sendMessage(target);
                }
            });
        }
    }

    /**
     * 방송 종료를 위한
     */
    public void broadcastCoreProcessStop() {
        // Stops only the screencast; the casters are left as they are.
        if (mScreencast.isRun() == false) {
            return;
        }

        if (mScreencast != null && mScreencast.isRun()) {
            mScreencast.stop();
        }
    }

    //IGGomaCaster Override
    @Override
    public void onCasterEvent(GGomaCaster.CasterEventType event, GGomaCaster caster, Object... args) {
        // TwitchCast Event Check
        if (mCasterList.isStandardCaster(caster) == false) {
            // Casters that the list does not treat as the standard one only relay chat (3109 with
            // args[0]), and all their other events are dropped.
            if (event == GGomaCaster.CasterEventType.CASTER_EVENT_CHAT_REALY) {
                mServiceMessageHandler.sendMessage(mServiceMessageHandler.obtainMessage(3109, args[0]));
            }
            return;
        }

        switch (event) {
            case CASTER_EVENT_PREPARE: {
                // args[0] is the result code and args[1] the status. Code 0 posts 3000, and a
                // non-zero code posts 3101 with both values only while this caster is in standby.
                int resultCode = (int) args[0];
                int status = (int) args[1];

                if (resultCode == 0) {
                    mServiceMessageHandler.sendMessage(Message.obtain(mServiceMessageHandler, 3000));
                } else {
                    if (caster.getIsStandBy()) {
                        mServiceMessageHandler.sendMessage(mServiceMessageHandler.obtainMessage(3101, resultCode, status));
                    }
                }
            }
            break;
            case CASTER_EVENT_STANDBY:
                // The standard caster's standby is the point where the screencast gets started.
                if (mScreencast.isRun() == false) {
                    broadcastCoreProcessStart();
                }
                break;
            case CASTER_EVENT_ONAIR:
                // Going on air without a running screencast posts 3108 with arg1 3202 and returns,
                // so the intro image task below is not scheduled.
                if (mScreencast.isRun() == false) {
                    mServiceMessageHandler.sendMessage(mServiceMessageHandler.obtainMessage(3108, 3202, 0));
                    return;
                }

                // The broadcast key is the stored session key followed by the current time in
                // milliseconds. The video type is "w" only when width is greater than height, so
                // 1280x720 gives "w" and a square size gives "h".
                String broadKey = TrayPreferenceUtils.getString(mContext, "tv.streetgamer.preference.KEY_SESSION_KEY") + System.currentTimeMillis();
                String videoType = mCurrentConfig.getVideoConfig().mWidth > mCurrentConfig.getVideoConfig().mHeight ? "w" : "h";
                // A custom RTMP only cast posts 3003 and makes no HTTP call. Otherwise the
                // broadcast post is written for this caster's config and 3102 is posted.
                if (mCurrentConfig.mIsOnlyCustomRtmpCast) {
                    Message msg = mServiceMessageHandler.obtainMessage();
                    msg.what = 3003;
                    mServiceMessageHandler.sendMessage(msg);
                } else {
                    GGomaBroadConfig broadConfig = mCurrentConfig.getBroadConfig(caster.getConfigKey());
                    if (mHttpRequest != null) {
                        mHttpRequest.postBroadcastPostWrite(caster, mCurrentConfig, broadConfig, videoType, broadKey);
                    }
                    mServiceMessageHandler.sendMessage(Message.obtain(mServiceMessageHandler, 3102));
                }

                // intro 이미지 초기화를 딜레이 처리
                mServiceMessageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScreencast.showIntoImage(false);
                    }
                }, 3000);

                break;
            case CASTER_EVENT_OFFAIR:
                mServiceMessageHandler.sendMessage(Message.obtain(mServiceMessageHandler, 3002));
                break;
            case CASTER_EVENT_TRANSIT:
                // Expects three String arguments in the order command, broadcast id, key. Any null
                // is logged and ends the handling.
                String command = (String) args[0];
                String broadid = (String) args[1];
                String broadkey = (String) args[2];

                if (command == null || broadid == null || broadkey == null) {
                    LogUtils.d(TAG, "OnBroadcastTransitionEvent null return command : " + command + " broadid : " + broadid + " broadkey : " + broadkey);
                    return;
                }

                // Custom RTMP only casts make no transition calls. For "stop", in any letter case,
                // the end trigger is posted at once and the transition follows 3000 ms later;
                // every other command posts the transition immediately.
                if (mHttpRequest != null && mCurrentConfig.mIsOnlyCustomRtmpCast == false) {
                    if (command.equalsIgnoreCase("stop")) {
                        // 3초 후에 종료
                        mServiceMessageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mHttpRequest.postBroadcastTransition(caster, command, broadid, broadkey);
                            }
                        }, 3000);

                        mHttpRequest.postBroadcastEndTrigger(mContext, mCurrentConfig.mBroadPostNo, mCurrentConfig.mRaidPostNo, mCurrentConfig.mRaidChatUserCount);
                    } else {
                        mHttpRequest.postBroadcastTransition(caster, command, broadid, broadkey);
                    }
                }
                break;
            case CASTER_EVENT_ACCIDENT:
                // Cuts every caster only while the screencast runs, but 3108 carrying the accident
                // type as arg1 is posted in every case.
                if (mScreencast.isRun()) {
                    mCasterList.cutAll();
                }

                int accidentType = (int) args[0];
                LogUtils.v(TAG, "CASTER_EVENT_ACCIDENT OUT accidentType : " + accidentType);
                mServiceMessageHandler.sendMessage(mServiceMessageHandler.obtainMessage(3108, accidentType, 0));
                break;

            case CASTER_EVENT_CHAT_REALY:
                mServiceMessageHandler.sendMessage(mServiceMessageHandler.obtainMessage(3109, args[0]));
                break;
        }
    }

    /**
     * An inner class that takes an explicit service reference for its forwarding calls and reads
     * the outer handler directly. Calls from another process run on binder threads.
     */
    public class GGomaMediaServiceImpl extends IGGomaMediaService.Stub {

        private GGomaMediaService mediaService = null;

        public GGomaMediaServiceImpl(GGomaMediaService mediaService) {
            this.mediaService = mediaService;
        }

        @Override
        public boolean isAvailable() {
            return mediaService.isAvailable();
        }

        @Override
        public void startRecordTargetGame(String title, String packageName, boolean showOrHide) {
            mediaService.startRecordTargetGame(title, packageName, showOrHide);
        }



        @Override
        public void setScreenShareEnable(boolean enable) {
            mediaService.setScreenShareEnable(enable);
        }

        @Override
        public void pickPhoto(Intent data) {
            mediaService.pickPhoto(data);
        }

        @Override
        public void createMediaProjection(int resultCode, Intent intent) {
            // The binder has no projection manager, so null is passed on to the recorder and the
            // screencast.
            mediaService.createMediaProjection(null, resultCode, intent);
        }

        @Override
        public boolean isRun() {
            return mediaService.isRun();
        }

        @Override
        public boolean isRecordMode() {
            return mediaService.isRecordMode();
        }

        @Override
        public void checkRaidMode(Intent intent, String videoType) {
            mediaService.checkRaidMode(intent, videoType);
        }

        @Override
        public void checkLiveAvailableResult(int resultCode, boolean isYoutube) {
            // Posts 3100 with the result code as arg1 and the YouTube choice as arg2 (1 or 0).
            // Only result code 1 also stores the choice in the config; for example, (1, true) sets
            // mIsEnableYouTube to true, while (0, true) leaves it unchanged.
            Message msg = Message.obtain(mServiceMessageHandler, 3100, resultCode, isYoutube ? 1 : 0);
            mServiceMessageHandler.sendMessage(msg);
            if (resultCode == 1) {
                mediaService.getCurrentConfig().mIsEnableYouTube = isYoutube;
            }
        }


    }
}
