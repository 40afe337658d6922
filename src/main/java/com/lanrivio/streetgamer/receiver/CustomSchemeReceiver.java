/*
 * An Activity with no screen of its own that reads the intent it was started with, acts on it, and
 * then finishes. onCreate stores the context and hands getIntent() to receivedIntent. An intent
 * whose scheme starts with the kakao_scheme string goes to kakaoActionHandler. Any other intent
 * first gets its action handled: a finished recording is media-scanned, or the store page is
 * opened. Its data URI is then passed to startAction. startAction reads the URI's "action" query
 * parameter and, depending on it, starts a screen, sends a broadcast or writes login values to
 * preferences.
 */
package com.lanrivio.streetgamer.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Browser;
import android.text.TextUtils;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.MediaScannerManager;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

/**
 * 카카오링크 URI 파라미터 수신 리시버
 */
public class CustomSchemeReceiver extends Activity {
    private static final String TAG = "GGOMA_" + CustomSchemeReceiver.class.getName();
    /**
     * Set to this in onCreate before receivedIntent runs; every handler below reads it, so calling
     * them any earlier would find it null.
     */
    private Context context;

    /**
     * Only calls super; all intent handling happens in the single-argument onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        receivedIntent(getIntent());
    }

    /**
     * Handles a kakao-scheme intent through kakaoActionHandler and returns. Any other intent gets
     * its action switch and then startAction. Both paths end in finish().
     */
    private void receivedIntent(Intent intent) {

        if (intent != null) {

            // Null action or scheme becomes "" because startsWith and a switch on a null String
            // would throw.
            String action = intent.getAction() == null ? "" : intent.getAction();
            String scheme = intent.getScheme() == null ? "" : intent.getScheme();

            // Returns at once because kakaoActionHandler already calls startAction and finish().
            if (scheme.startsWith(context.getString(R.string.kakao_scheme))) {
                kakaoActionHandler(intent);
                return;
            }

            switch (action) {
                case "tv.streetgamer.intent.action.ACTION_RECORD_COMPLETE":
                    // The path extra is passed on unchecked, even when it is missing.
                    String path = intent.getStringExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_FILE_PATH");
                    MediaScannerManager.scanFile(context, path);
                    break;

                case "tv.streetgamer.intent.action.ACTION_GOTO_PLAYSTORE":
                    String url = "market://details?id=" + context.getPackageName();
                    StGamerUtil.openBrowser(context, url);
                    // The flag is set right after openBrowser is called, whatever that call did.
                    TrayPreferenceUtils.setBoolean(context, "tv.streetgamer.preference.KEY_IS_SHOW_WELCOME_NOTI_GOTO_PLAYSTORE", true);
                    break;
            }

            // Runs after the action switch, so an intent with both a known action and a data URI
            // gets both handled; unmatched actions reach only this step.
            startAction(intent.getData());
        }

        // Also reached for a null intent, so the Activity never stays open.
        finish();
    }

    private void startAction(Uri uri) {
        // Intents without data, such as most action-only broadcasts, stop here.
        if (uri == null) return;

        String param = uri.getQuery();
        LogUtils.logErrorIfDebug(TAG, "param : " + param);
        // getQueryParameter returns the decoded value, e.g. "?action=profile&user_no=12" gives
        // "profile"; a missing or empty action makes the method do nothing.
        String action = uri.getQueryParameter("action");

        if (!TextUtils.isEmpty(action)) {
            // Filled only in the postdetail case.
            Bundle data;
            switch (action) {
                case "itemstore":
                    StGamerUtil.startItemStoreActivity(context);
                    break;

                case "timeline":
                    StGamerUtil.sendBroadCastMainTimeLine(context);
                    break;

                case "openbrowser":
                    String urlStr = uri.getQueryParameter("url");
                    if (!TextUtils.isEmpty(urlStr)) {
                        StGamerUtil.openBrowser(context, urlStr);
                    }
                    break;

                case "inappbrowser":
                    String url = uri.getQueryParameter("url");
                    String title = uri.getQueryParameter("title");
                    if (!TextUtils.isEmpty(url)) {
                        // The title may be null; only the url must be non-empty.
                        StGamerUtil.startCommonWebViewActivity(context, title, url, "");
                    }
                    break;

                case "profile":
                    String userNo = uri.getQueryParameter("user_no");
                    if (!TextUtils.isEmpty(userNo)) {
                        StGamerUtil.startProfileActivity(context, userNo);
                    }
                    break;

                case "candy":
                    String menu = uri.getQueryParameter("menu");
                    // The menu is passed even when the parameter is absent.
                    StGamerUtil.startRewardBasketActivity(context, menu);
                    break;

                case "chart":
                    StGamerUtil.sendBroadCastRankFragment(context);
                    break;

                case "kakao_event":
                    String urlEvent = uri.getQueryParameter("url");
                    if (!TextUtils.isEmpty(urlEvent)) {
                        StGamerUtil.startIntroCommonWebViewActivity(context, context.getString(R.string.title_event), urlEvent, "");
                    }
                    break;

                case "glogin":
                    context.sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_LOGIN_GOOGLE"));
                    break;

                case "login":
                    context.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_LOGIN_PAGE"));
                    break;

                case "finish_activity":
                    context.sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_FINISH_ACTIVITY"));
                    break;

                case "updateprofile":
                    String reqKey = uri.getQueryParameter("key");
                    String reqEmail = uri.getQueryParameter("email");
                    String reqNickName = uri.getQueryParameter("nickname");
                    String userKey = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY");
                    // The nickname is stored only when the link's key is non-empty and equals the
                    // saved session key; a null stored key never matches.
                    if (!TextUtils.isEmpty(reqKey) && TextUtils.equals(userKey, reqKey)) {
                        TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_USER_NAME", reqNickName);
                    }
                    break;

                case "signin":
                    String status = uri.getQueryParameter("status");
                    // Only a page of the app's own web views signs in: they name the app as the link's caller.
                    if (status != null && status.equals("success")
                            && TextUtils.equals(getIntent().getStringExtra(Browser.EXTRA_APPLICATION_ID), getPackageName())) {
                        String response_key = uri.getQueryParameter("key");
                        String response_id = uri.getQueryParameter("id");
                        String response_nickname = uri.getQueryParameter("nickname");
                        String response_proof_image = uri.getQueryParameter("profile_image_url");
                        String response_user_no = uri.getQueryParameter("no");
                        String response_level = uri.getQueryParameter("level");
                        String response_email = uri.getQueryParameter("email");
                        String response_service = uri.getQueryParameter("service");
                        // Both id and key must be non-empty; the other values are stored as given
                        // and may be null.
                        if (TextUtils.isEmpty(response_id) == false && TextUtils.isEmpty(response_key) == false) {

                            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_UNIQUE_ID", response_id);
                            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_SESSION_KEY", response_key);
                            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_USER_NAME", response_nickname);
                            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_USER_NO", response_user_no);
                            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_USER_THUMB_URL", response_proof_image);
                            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_USER_EMAIL_ADDRESS", response_email);
                            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE", response_service);
                            // Cleared on every sign-in, so no value from an earlier account
                            // carries over.
                            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT", "");
                            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_USER_LEVEL", response_level);
                            // Sent only after all login values are written, so whatever it closes
                            // runs after the new session is in preferences.
                            context.sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_FINISH_ACTIVITY"));
                        }
                    }
                    break;


                case "postdetail":
                    String postNo = uri.getQueryParameter("post_no");
                    String videoYtId = uri.getQueryParameter("video_yt_id");
                    String type = uri.getQueryParameter("type");
                    String liveType = uri.getQueryParameter("live_type");
                    String webViewUrl = uri.getQueryParameter("webview_url");

                    VideoData videoData = new VideoData();
                    videoData.setItemNo(postNo);
                    videoData.setYoutubeId(videoYtId);
                    // A missing live type or web view URL is stored as "", never null.
                    videoData.setLiveType(TextUtils.isEmpty(liveType) == true ? "" : liveType);
                    videoData.setWebViewUrl(TextUtils.isEmpty(webViewUrl) == true ? "" : webViewUrl);

                    if (TextUtils.isEmpty(type)) {  // 유튜브 타입
                        StGamerUtil.sendBroadCastStartYouTubePlalyer(context, videoData);
                    } else {
                        // The check uses contains, so any type naming "timeline" plays; other
                        // non-empty types do nothing.
                        if (type.contains("timeline")) {    // 타임라인 타입만 바로 재생
                            data = new Bundle();
                            // The VideoData goes inside a Bundle, and that Bundle is put in the
                            // broadcast under the bundle extra key.
                            data.putParcelable("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA", videoData);
                            Intent intent = new Intent();
                            intent.setAction("tv.streetgamer.intent.action.ACTION_START_VIDEOPLAYER_ACTIVITY");
                            intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE", data);
                            context.sendBroadcast(intent);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 카카오 스킴 처리
     *
     * @param intent
     */
    private void kakaoActionHandler(Intent intent) {
        // Unlike the general path, this skips the intent-action switch and handles only the data
        // URI. It finishes itself, which is why receivedIntent returns early after calling it.
        LogUtils.logErrorIfDebug(TAG, "kakaoActionHandler : " + intent);
        startAction(intent.getData());
        finish();
    }
}
