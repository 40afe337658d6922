/*
 * Runs the splash screen. It checks the country, shows a cached splash image, fetches an FCM token
 * and, three seconds later, requests intro settings from the server. A successful intro response
 * is written into tray preferences and passed to the version check. If no forced update applies,
 * the live-count, live, game and VOD list requests run one after another, and each continues on
 * success or failure; the last one starts MainActivity. The intent received at creation or through
 * onNewIntent is kept so its action and bundle can be forwarded, and an upload service is started
 * and bound in onStart and unbound in onStop.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.common.StGamerConstants;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.LogData;
import com.lanrivio.streetgamer.service.UploadService;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.InputStreamVolleyRequest;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntroActivity extends BaseActivity {
    private static final String TAG =  "GGOMA_" + IntroActivity.class.getSimpleName();

    /**
     * Context for preferences, dialogs and requests; assigned in onCreate before the country
     * check, so blockUserForeign and every later step can use it.
     */
    private Activity mAct;
    /**
     * Responses gathered during the startup chain; startMainActivity saves any that are still null
     * as an empty string.
     */
    private JSONObject mIntroJson, mLiveJson, mGameJson, mVODJson;

    /**
     * Name of the private internal file that holds the splash image; setupUI reads it and
     * downloadFile writes or deletes it.
     */
    final private String FILE_NAME = "splash";
    /**
     * Latest non-null launch intent; startMainActivity forwards its action and bundle extra.
     */
    private Intent receivedIntent;

    /**
     * Set when the binding connects and cleared when the service disconnects.
     */
    private UploadService uploadService;

    /**
     * Type argument passed to the VOD list request, chosen in checkVersionDialog from the live
     * count.
     */
    private String mOritype;
    /**
     * Incremented before the retry check on every failure: failures 1 to 4 compare 0 to 3 against
     * 4 and may retry, and failure 5 compares 4 and finishes.
     */
    private int mRetryIntroRequestConout = 0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Non-Korean builds stop here with a blocking dialog and never reach settingIntent.
        if( StGamerUtil.isKoreaApp() == false ){
            blockUserForeign();
            return;
        }
        settingIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        mAct = this;
        if( StGamerUtil.isKoreaApp() == false ){
            blockUserForeign();
            return;
        }
        // setupUI also starts the token fetch on a background thread, so the login and log-state
        // work below runs while that fetch is pending.
        setupUI(getIntent());
        final String myUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
        boolean isSend = TrayPreferenceUtils.getBoolean(mAct, "KEY_SEND_LOG", false);
        // Defaults apply when keys are unset: birthday "2002", gender "m", and "27" for the third
        // read.
        String user_birthday = TrayPreferenceUtils.getString(getApplicationContext(), "tv.streetgamer.preference.KEY_USER_BIRTHDAY", "2002");
        String user_gender = TrayPreferenceUtils.getString(getApplicationContext(), "tv.streetgamer.preference.KEY_USER_SEX", "m");
        String user_age =TrayPreferenceUtils.getString(getApplicationContext(), "tv.streetgamer.preference.KEY_USER_NO", "27");

        if(StGamerUtil.isLogin(mAct)){
            Log.d(TAG, "onCreate: "+user_birthday);
            // Keeps the text before the first hyphen, so "1995-x" gives "1995". A value with no
            // hyphen makes indexOf return -1 and substring throw, which leaves the default "2002".
            String birthday = "2002";
            try {
                if(!user_birthday.equals("null") && !user_birthday.equals("nul")){
                    birthday = user_birthday.substring(0,user_birthday.indexOf("-"));
                }
            }catch (Exception e){
            }
            setUserZenvitec(user_age,user_gender,birthday);
            // onRequest first clears the per-user point key. onSuccess then stores point_amt only
            // when state is not "Y" and the amount is non-empty, so a "Y" state leaves the key
            // empty.
            VHttpClientUsage.getUserPoint(mAct, "today_login", new VHttpClientListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    boolean state = json.optString("state", "N").equalsIgnoreCase("Y");

                    String point = json.optString("point_amt", "");
                    if(!state && !TextUtils.isEmpty(point))
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_LOGIN_POINT"+myUserNo, point);
                }
                @Override
                public void onFailure(ErrorInfo errorInfo) {}

                @Override
                public void onRequest() {
                    TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_LOGIN_POINT"+myUserNo, "");
                }
            });
        }else{
            setUserZenvitec("27","m","1998");
        }

        // A fresh LogData is created only when no user number is stored and logs were never sent;
        // otherwise the sent flag is set, and while it stays set later launches skip the reset.
        if(TextUtils.isEmpty(myUserNo) && !isSend) {
            StGamerConstants.SEEING_PATH_LIST = new LogData();
        }else{
            TrayPreferenceUtils.setBoolean(mAct, "KEY_SEND_LOG", true);
        }
        // Adds a breadcrumb to the Crashlytics log on each create that passes the country check;
        // if that call throws, the exception is recorded instead.
        try {
            FirebaseCrashlytics.getInstance().log("Intro APi ERROR");
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Records the intent and starts the intro flow before touching views, then shows the cached
     * splash image if one exists.
     */
    private void setupUI(Intent nintent){
        settingIntent(nintent);
        startIntro();

        AppCompatImageView img = findViewById(R.id.activity_intro_background);
        AppCompatImageView icon = findViewById(R.id.imgview_intro_icon);

        FileInputStream fis;
        try {
            // openFileInput throws when no splash file has been saved, and the catch keeps the
            // default background and a visible icon. A file that cannot be decoded gives a null
            // bitmap, which clears the background and still hides the icon.
            fis = openFileInput(FILE_NAME);
            Bitmap bm = BitmapFactory.decodeStream(fis);
            fis.close();

            img.setImageBitmap(bm);
            icon.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started and bound on each onStart and matched by the unbind in onStop.
        startUploadService();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the binding made in startUploadService. The service was also started, so
        // unbinding alone does not stop it.
        unbindService(serviceConnection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void startUploadService(){
        Intent intent = new Intent(this, UploadService.class);

        // From API 26 onward a service started from the background must go through
        // startForegroundService, which requires the service to call startForeground soon after;
        // earlier versions use startService.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

        // BIND_AUTO_CREATE binds to the service started above, and the binder arrives in
        // serviceConnection.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void settingIntent(Intent intent){
        // A null intent is ignored, so an earlier intent stays in place.
        if( intent != null ){
            LogUtils.n( TAG, "settingIntent : "+intent.toString() );
            receivedIntent = intent;
        }
    }

    private void startMainActivity(){
        Intent intent = new Intent(mAct, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity on the stack and
        // delivers this intent to its onNewIntent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(receivedIntent != null){
            String action = receivedIntent.getAction();
            if(!TextUtils.isEmpty(action))
                intent.setAction(action);

            // Any exception while reading the bundle is logged, and the bundle is then not
            // forwarded.
            try {
                Bundle bundle = receivedIntent.getBundleExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE");
                if(bundle != null)
                    intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE", bundle);
            }catch(Exception e){
                LogUtils.d( TAG, e.toString() );
            }
        }

        // Written before startActivity; a null response is saved as an empty string rather than
        // "null".
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_INTRO_JSON",       mIntroJson == null ? "" : mIntroJson.toString());
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_HOME_LIVE_JSON",   mLiveJson == null  ? "" : mLiveJson.toString());
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_HOME_GAME_JSON",   mGameJson == null  ? "" : mGameJson.toString());
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_HOME_VOD_JSON",    mVODJson == null   ? "" : mVODJson.toString());

        startActivity(intent);
        // Finishing removes the splash from the back stack.
        finish();
    }

    private void startIntro(){
        // The token fetch and topic subscriptions run on a new thread, and exceptions thrown
        // synchronously there are ignored. The intro request starts only from the getFCMToken
        // callback.
        new Thread(()->{
            try{
                StGamerUtil.getFCMToken(s -> startIntro(s));
                FirebaseMessaging.getInstance().subscribeToTopic("streetgamer_notice");
                FirebaseMessaging.getInstance().subscribeToTopic("streetgamer_event");
            }catch(Exception e){}
        }).start();
    }

    private void startIntro( String fcmToken ){
        // Waits 3000 ms on mHandler before sending; an empty token or the literal "null" is sent
        // as an empty string.
        mHandler.postDelayed(() -> {
            String fcmRegistId = fcmToken;
            if( TextUtils.isEmpty(fcmRegistId) || TextUtils.equals(fcmRegistId, "null")) fcmRegistId = "";
            requestIntroInfo(fcmRegistId);
        }, 3000);
    }

    /**
     * Saves the advertised version name and code, then either shows a blocking update dialog or
     * starts the list chain.
     */
    private void checkVersionDialog(JSONObject json ){
        final JSONObject object = json.optJSONObject("version");
        if( object == null ) return;

        final int minUpdateCode = object.optInt("min_update_code");
        final String name = object.optString("name");
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_UPDATE_NEW_VERSION_NAME", name);

        final int code = object.optInt("code");
        TrayPreferenceUtils.setInt(mAct, "tv.streetgamer.preference.KEY_UPDATE_NEW_VERSION_CODE", code);

        final String appStoreUrl = object.optString("url");

        int deviceVersionCode = DeviceUtils.getVersionCode(mAct);

        LogUtils.n( TAG, "version : "+name+" : "+code+" : "+appStoreUrl+" : minUpdateVersionCode : "+minUpdateCode+" : deviceVersionCode : "+deviceVersionCode );

        // compulsory updating
        if(minUpdateCode > deviceVersionCode){
            final AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
            builder.setMessage(String.format(mAct.getString(R.string.dialog_msg_update_app), name));
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    StGamerUtil.openBrowser(mAct, appStoreUrl);
                }
            });

            // Confirm only opens the store URL. mIntroJson is not saved and the list chain is not
            // started, so the activity stays on the splash.
            GCommonUI.showAlertDialog(mAct, builder);

        }else{
            // Saved only on this path, so startMainActivity stores the intro data only when no
            // forced update applies.
            mIntroJson = json;
            VHttpClientUsage.requestLiveCount(mAct, new VHttpClientListener() {
                @Override
                public void onSuccess(JSONObject object) {
                    // A non-numeric live_cnt counts as 0. A positive count sets mOritype to "vod",
                    // while zero or a failed request sets "live", and each of the three paths
                    // continues to getLiveList.
                    String countText = object.optString("live_cnt", "0");
                    int liveCount = 0;
                    try{
                        liveCount = Integer.valueOf(countText);
                    }catch(Exception e){}

                    if(liveCount > 0){
                        mOritype = "vod";
                        getLiveList();
                    }else{
                        mOritype = "live";
                        getLiveList();
                    }
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    mOritype = "live";
                    getLiveList();
                }

                @Override
                public void onRequest() {}
            });
        }
    }

    /**
     * Sends the intro and banner requests without one waiting for the other. Every retry calls
     * this method again, which also resends the banner request.
     */
    private void requestIntroInfo( final String regid ){
        VHttpClientUsage.getIntroInfo(mAct, regid, new VHttpClientListener() {
            @Override
            public void onSuccess(JSONObject json) {
                final JSONObject jsonObject = json;
                TrayPreferenceUtils.setString( mAct, "tv.streetgamer.preference.KEY_ABUBSE_USER", jsonObject.optString("yak_texts") );

                checkVersionDialog( jsonObject );

                final String background_img = jsonObject.optString("splash_img_url", "");
                // Depending on this URL, downloadFile deletes the cached splash, keeps it or
                // replaces it.
                downloadFile( background_img );

                String auditYn;
                auditYn = jsonObject.optString("audit_yn");
                TrayPreferenceUtils.setString( mAct, "tv.streetgamer.preference.KEY_AUDIT_YN", auditYn );

                JSONObject notice = jsonObject.optJSONObject("notice");
                if(notice != null){
                    final String title = notice.optString("title");
                    final String url = notice.optString("url");
                    TrayPreferenceUtils.setString( mAct, "tv.streetgamer.preference.KEY_NOTICE_TICKER_TITLE", title );
                    TrayPreferenceUtils.setString( mAct, "tv.streetgamer.preference.KEY_NOTICE_URL", url );
                }else{
                    TrayPreferenceUtils.setString( mAct, "tv.streetgamer.preference.KEY_NOTICE_TICKER_TITLE", "" );
                    TrayPreferenceUtils.setString( mAct, "tv.streetgamer.preference.KEY_NOTICE_URL", "" );
                }

                JSONArray eventGameArray = jsonObject.optJSONArray("event_game");
                if(eventGameArray != null)
                    TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_EVENT_APPS", eventGameArray.toString());

                if(jsonObject.has("post_category")) {
                    JSONArray postCategorys = jsonObject.optJSONArray("post_category");
                    if(postCategorys != null)
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_POST_CATEGORYS", postCategorys.toString());
                }

                TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_TODAY_GAMER_LIST", "");
                
                final String playerType = jsonObject.optString("player_type");
                TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_YOUTUBE_PLAYER_TYPE", playerType);

                final String streaming_start_img = jsonObject.optString("live_start_img_url", "");
                TrayPreferenceUtils.setString(mAct, "KEY_STREAMING_START_IMG", streaming_start_img);

                // chat_delay is given in seconds and stored in milliseconds, so "45" becomes
                // 45000. A non-numeric value keeps 30000, the same as the default "30".
                String chatDelay = jsonObject.optString("chat_delay", "30");
                long delay = 30000L;
                try {
                    long temp = Long.valueOf(chatDelay);
                    delay = temp * 1000;

                }catch(Exception e){
                }
                TrayPreferenceUtils.setLong(mAct, "KEY_CHAT_DELAY", delay);

                // When yt_video_state_mi is missing it defaults to "y", so KEY_YOUTUBE_UNREGIST is
                // true unless the server sends another value.
                String state = jsonObject.optString("yt_video_state_mi", "y");

                boolean isUnregistYoutube = state.equalsIgnoreCase("y");

                TrayPreferenceUtils.setBoolean(mAct, "KEY_YOUTUBE_UNREGIST", isUnregistYoutube);

                // Defaults to "n", so the jelly flag is false unless the server sends "y" in any
                // case.
                String mypage_jellry_view = jsonObject.optString("mypage_jellry_view", "n");
                TrayPreferenceUtils.setBoolean(mAct, "tv.streetgamer.preference.KEY_SHOW_JELLY", mypage_jellry_view.equalsIgnoreCase("y"));
            }
            @Override
            public void onFailure(ErrorInfo errorInfo){
                LogUtils.d(TAG, "onFailure");

                // Only connection failures retry, after a 2000 ms delay posted to the handler;
                // other errors, or a fifth failure, close the activity.
                if (mRetryIntroRequestConout++ < 4 && errorInfo.getErrorType() == ErrorInfo.ErrorType.NOCONNECTION) {
                    LogUtils.d(TAG, "onFailure Retry + "+mRetryIntroRequestConout+" requestIntroInfo " + regid);
                    mHandler.postDelayed(() -> requestIntroInfo(regid), 2000L);
                } else {
                    finish();
                }
            }
            @Override
            public void onRequest() {}
        });

        // The banner response is stored on its own; on failure the stored list is left as it was.
        VHttpClientUsage.requestBanners(mAct, new VHttpClientListener() {
            @Override
            public void onSuccess(JSONObject json) {
                TrayPreferenceUtils.setString( mAct, "tv.streetgamer.preference.KEY_BANNER_LIST", json.toString() );
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }

            @Override
            public void onRequest() {

            }
        });
    }

    /**
     * First list step: each step saves its JSON only on success and moves to the next step on
     * either outcome, so a failed list never halts the chain.
     */
    private void getLiveList(){
        VHttpClientUsage.getGameVideosForHome(mAct, new VHttpClientListener() {
            @Override
            public void onSuccess(JSONObject object) {
                mLiveJson = object;
                getGameList();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo){
                getGameList();
            }

            @Override
            public void onRequest() {}
        });
    }

    /**
     * Last step: either outcome calls startMainActivity, and mVODJson is set only on success.
     */
    private void getVODList(){
        VHttpClientUsage.getVideoList(
                mAct,
                "http://api.video-platform.example/api/post/list",
                1,
                5,
                "vod",
                mOritype,
                "",
                "",
                "",
                "popular",
                "desc",
                "",
                "",
                "",
                "",
                new VHttpClientListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // Stored before startMainActivity writes it to preferences.
                        mVODJson = object;
                        startMainActivity();
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo){
                        startMainActivity();
                    }

                    @Override
                    public void onRequest() {}
                });
    }

    private void getGameList(){
        VHttpClientUsage.getGameList(mAct, 1, 30,"week_popular", "", "",new VHttpClientListener() {
            @Override
            public void onSuccess(JSONObject object) {
                // Saved only on success; failure leaves mGameJson null and still moves to the VOD
                // step.
                mGameJson = object;
                getVODList();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo){
                getVODList();
            }

            @Override
            public void onRequest() {}
        });
    }

    /**
     * Caches the splash image under FILE_NAME, keyed by the URL stored in KEY_SPLASH_IMAGE_URL. An
     * empty or "null" URL deletes the file, an unchanged URL returns, and a new URL is saved
     * before its download starts.
     */
    private void downloadFile(String downloadUrl ){
        final String savedUrl = TrayPreferenceUtils.getString(mAct, "KEY_SPLASH_IMAGE_URL", "");
        if( TextUtils.isEmpty(downloadUrl) || TextUtils.equals(downloadUrl, "null") ) {
            try {
                deleteFile(FILE_NAME);
            }catch (Exception e){

            }
            return;
        }

        if(savedUrl.equals(downloadUrl)) return;

        TrayPreferenceUtils.setString(mAct, "KEY_SPLASH_IMAGE_URL", downloadUrl);

        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, downloadUrl,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        if (response != null) {
                            FileOutputStream outputStream;
                            try {
                                // MODE_PRIVATE overwrites any earlier file. setupUI has already
                                // read the old one, so the new image appears on the next launch.
                                outputStream = openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
                                outputStream.write(response);
                                outputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } ,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, null);

        // Each download gets its own queue, which is stopped once its single request finishes so
        // its threads do not outlive the download.
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
        mRequestQueue.addRequestFinishedListener(finished -> mRequestQueue.stop());
        mRequestQueue.add(request);
    }

    private void blockUserForeign(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
        builder.setTitle("Not available in your country.");
        // The only button kills the app process, and setCancelable(false) blocks dismissal by back
        // press or an outside tap.
        builder.setPositiveButton("Confirm", (dialog, which) -> android.os.Process.killProcess(android.os.Process.myPid()));
        builder.setCancelable(false);
        GCommonUI.showAlertDialog(mAct, builder);
    }

    /**
     * Keeps a reference to the bound UploadService. A binder of another type throws during the
     * cast, which is logged and leaves uploadService unchanged.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            try{
                UploadService.UploadServiceBinder alarmBinder = (UploadService.UploadServiceBinder) binder;
                uploadService =  alarmBinder.getService();
            }catch(Exception e){
                LogUtils.w(TAG, e.toString());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            uploadService = null;
        }
    };
}
