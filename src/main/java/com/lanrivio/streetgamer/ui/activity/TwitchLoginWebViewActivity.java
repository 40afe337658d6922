/*
 * Runs a web-based OAuth login in a WebView and turns its result into an app session. init loads
 * the OAuth page with device, push-token, locale and session parameters and exposes
 * WebAppInterface to the page as "JSInterface". The page's resultJSON call stores the profile
 * fields and signs into Firebase with a custom token. The completion listener records whether the
 * user is new and, 500 ms later, fetches a push token and posts the sign-in to the server. The
 * reply either loads a next-step agreement page, whose confirm() later calls completeLogin with
 * the saved reply, or goes straight to completeLogin, which persists the session and finishes;
 * failures at each stage return to LoginActivity.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.services.youtube.model.Channel;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.common.StGamerConstants;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.LogData;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.widget.StGamerWebview;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;
import com.lanrivio.streetgamer.volley.VHttpSignInInput;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import lab.ggoma.external.SGRGoogle;
import lab.ggoma.external.youtube.YouTubeChannelInfo;
import lab.ggoma.utils.GGomaDebugHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitchLoginWebViewActivity extends BaseActivity {

    private String TAG = "tiger";

    /**
     * Set to this activity in onCreate; used as the Context for preferences, HTTP calls, toasts
     * and navigation.
     */
    private AppCompatActivity mAct;
    /**
     * Filled by ButterKnife.bind in onCreate, so it is null until then and init must run after the
     * bind.
     */
    @BindView(R.id.webview_twitch) public WebView mWebView;

    /**
     * Also this activity, assigned in init; the chrome and view clients use it for dialogs,
     * inflation and starting intents.
     */
    private Context context;
    /**
     * The clients forward title and page events to this callback only when it is non-null.
     */
    private StGamerWebview.WebviewCallback webviewCallback;
    private FirebaseAuth mAuth;

    /**
     * Profile fields filled by resultJSON from the page's JSON and read by requestSignIn; the
     * first four start empty, the last two start null.
     */
    private String mUserId = "";
    private String mUserEmail = "";
    private String mUserName = "";
    private String mUserPoster = "";
    private String mTwitchRealname = null;
    private String mTwitchToken = null;

    /**
     * Server sign-in reply kept while the agreement page is shown; confirm() hands it to
     * completeLogin, and if it is still null there a failure toast is shown.
     */
    private JSONObject mLoginResult;
    /**
     * Starts as "google" and becomes "twitch" once resultJSON runs; sent as the sign-in type and
     * included in logs and error reports.
     */
    private String mType = "google";
    /**
     * Checked on every page start to decide whether to show the progress dialog; setShowProgress
     * changes it for later loads.
     */
    private boolean isShowProgress = true;

    /**
     * Written on the main thread in onPageStarted and read by bridge methods, which WebView calls
     * on a background thread; volatile makes the latest write visible there.
     */
    private volatile String mPageUrl = null;

    /**
     * True only for the exact service host or one of its subdomains; the suffix check includes the
     * leading dot, so a host that merely ends with the same letters without a dot fails. A null
     * url, or one that yields no host, gives false.
     */
    private boolean isServiceHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // Lower-casing with Locale.ROOT keeps the suffix comparison independent of the device
        // language, whose case rules can differ.
        return host != null && (host.equalsIgnoreCase("gamecast.example")
                || host.toLowerCase(Locale.ROOT).endsWith(".gamecast.example"));
    }

    //로그인
    private OnCompleteListener mSignInTokenOnCompleteListener = new OnCompleteListener<AuthResult>() {
        // Registered through addOnCompleteListener with the activity, so it runs on the main
        // thread while the activity is active.
        @Override
        public void onComplete(Task<AuthResult> task) {
            LogUtils.logErrorIfDebug(TAG, ">>mSignInTokenOnCompleteListener : onComplete:" + task.isSuccessful());

            // Created on the callback's thread, so the delayed requestSignIn below also runs on
            // the main thread.
            Handler handler = new Handler();

            //실패
            if (!task.isSuccessful()) {
                Log.e(TAG, "mSignInTokenOnCompleteListener : fail : ", task.getException());
                // Logs the exception and returns to LoginActivity with the same extras the other
                // failure paths use.
                failedFirebaseAuth(task);

                return;
            }//if----------

            //로그 처리
            AuthResult result = task.getResult();
            // A new account sets KEY_SEND_LOG to false and starts a fresh LogData; an existing
            // account sets it to true and drops the path list. If the result or its user info is
            // null, neither flag is touched and earlier values remain.
            if (result != null) {
                AdditionalUserInfo userInfo = result.getAdditionalUserInfo();
                if (userInfo != null) {
                    if (userInfo.isNewUser()) {
                        TrayPreferenceUtils.setBoolean(mAct, "KEY_SEND_LOG", false);
                        Log.d(TAG, "onComplete: KEY_SEND_LOG");

                        StGamerConstants.SEEING_PATH_LIST = new LogData();
                    } else {
                        TrayPreferenceUtils.setBoolean(mAct, "KEY_SEND_LOG", true);
                        Log.d(TAG, "onComplete: KEY_SEND_LOG");

                        StGamerConstants.SEEING_PATH_LIST = null; //기존 로그인 사용자의 로그는 무시해야 한다

                    }//if----------
                }//if-----------
            }//if-----------

            // Sign-in continues 500 ms later whether or not user info was available.
            handler.postDelayed(() -> requestSignIn(), 500);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must run after setContentView and before init, because init configures
        // the bound mWebView.
        setContentView(R.layout.activity_twitch_login_web_view);
        mAct = this;
        mAuth = FirebaseAuth.getInstance();

        //버터나이프 바인딩
        ButterKnife.bind(this);

        init();
    }

    private void init(){
        context = this;

        // Requires a theme with a support action bar; getSupportActionBar would return null
        // otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("로그인");

        mAuth = FirebaseAuth.getInstance();

        WebView wvSignup = mWebView;
        wvSignup.getSettings().setDomStorageEnabled(true); // localStorage 값 저장을 위해 추가
        // JavaScript must be on for the page to reach the JSInterface bridge methods.
        wvSignup.getSettings().setJavaScriptEnabled(true);
        wvSignup.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // With no caching, each load of the OAuth or agreement page is fetched from the network
        // again.
        wvSignup.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvSignup.getSettings().setAppCacheEnabled(false);

        wvSignup.getSettings().setLoadWithOverviewMode(true);
        wvSignup.getSettings().setUseWideViewPort(true);

        // Both clients are attached before loadUrl, so the first onPageStarted already records
        // mPageUrl.
        wvSignup.setWebChromeClient(new MyWebChromeClient());
        wvSignup.setWebViewClient(new MyWebViewClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wvSignup.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }//if------------

        String FCMToken = getIntent().getStringExtra("token");
        String szGalaxyAndroidID = DeviceUtils.getAndroidId(mAct, true);

        // An empty token, or the literal text "null" from a stringified null, is replaced by "" so
        // the query never carries "null".
        if (TextUtils.isEmpty(FCMToken) || TextUtils.equals(FCMToken, "null"))
        {
            FCMToken = "";
        }//if----

        String locale_country = Locale.getDefault().getCountry();
        String locale_lang =  Locale.getDefault().getLanguage();
        // Session key saved by an earlier completeLogin under the same preference name.
        String szSessionKey = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY");

        // Every page loaded in this WebView sees these bridge methods, which is why confirm and
        // resultJSON check the page host first.
        wvSignup.addJavascriptInterface(new WebAppInterface(mAct), "JSInterface");
        // Values are appended as they are, without URL encoding; the same push token is sent as
        // both fcm and regid.
        wvSignup.loadUrl("https://api.gamecast.example/twitch/oauth_gogo?"
                    + "device_id=" + szGalaxyAndroidID
                    + "&fcm=" + FCMToken
                    + "&regid=" + FCMToken
                    + "&os=android"
                    + "&device_type=android"
                    + "&country=" + locale_country
                    + "&lang=" + locale_lang
                    + "&key=" + szSessionKey);
    }


    private void signInCustomToken(String token)
    {
        // Completion goes to mSignInTokenOnCompleteListener, which drives the rest of the login.
        mAuth.signInWithCustomToken(token).addOnCompleteListener(mAct, mSignInTokenOnCompleteListener);
    }


    //로그인 함수
    private void requestSignIn()
    {
        // Fetches the push token asynchronously and continues in requestSignIn(String) once it
        // arrives.
        StGamerUtil.getFCMToken((token) -> {
            requestSignIn(token);
        });//StGamerUtil.getFCMToken------
    }//requestSignIn---------


    private FirebaseUser getCurrentUser() {
        return mAuth.getCurrentUser();
    }//getCurrentUser---------


    /**
     * Builds the sign-in request from the Firebase user plus the fields resultJSON stored. With no
     * Firebase user, control returns to LoginActivity with extras twitch "2" and login "1".
     */
    private void requestSignIn(String FCMToken)
    {
        FirebaseUser currentUser = getCurrentUser();
        if(currentUser == null)
        {
            Intent intent = new Intent(TwitchLoginWebViewActivity.this, LoginActivity.class);
            intent.putExtra("twitch", "2");
            intent.putExtra("login", "1");
            startActivity(intent);
            finish();
            return;
        }//if-------

        VHttpSignInInput input = new VHttpSignInInput();

        // Email prefers the Firebase account and falls back to mUserEmail; name prefers mUserName
        // and falls back to the Firebase display name; image prefers the Firebase photo URL and
        // falls back to mUserPoster. For example, an account with an empty email sends mUserEmail.
        input.email = TextUtils.isEmpty(currentUser.getEmail()) ? mUserEmail : currentUser.getEmail();
        input.userID = mUserId;
        input.userInfo = currentUser;
        input.type = mType;
        input.name = TextUtils.isEmpty(mUserName) ? currentUser.getDisplayName() : mUserName;
        input.imgUrl = currentUser.getPhotoUrl() != null ? currentUser.getPhotoUrl().toString() : mUserPoster;
        input.fcm = FCMToken;
        input.twitchRealname = mTwitchRealname;
        input.twitchToken = mTwitchToken;

        VHttpClientUsage.postSignIn(mAct, input, new VHttpClientListener() {
            @Override
            public void onRequest() {
            }//onRequest--------

            @Override
            public void onSuccess(JSONObject json) {
                // optString returns "" when the key is absent, so a reply without next_step_url
                // goes straight to completeLogin.
                String szNexturl = json.optString("next_step_url");

                if (!TextUtils.isEmpty(szNexturl)) {
                    // Kept for confirm(), which completes the login after the agreement page.
                    mLoginResult = json;
                    showAgreementAlert(json);
                } else {
                    completeLogin(json);
                    // Runs after completeLogin, and its exceptions are swallowed, so logging
                    // cannot undo or skip the login.
                    try {
                        FirebaseCrashlytics.getInstance().log("login : " + mType);
                    } catch (Exception e) {
                    }//try------
                }//if-------
            }//onSuccess--------

            @Override
            public void onFailure(ErrorInfo error) {
                Log.d(TAG, "onFailure: " + error.toString());
                try
                {
                    // Builds a report holding the failure text and the sign-in parameters; an
                    // exception while building or sending it is only printed, and the fallback
                    // navigation still runs.
                    JSONObject object = new JSONObject();
                    object.put("reason", "signError");
                    object.put("message", error.toString());

                    object.put("param_type", mType);
                    object.put("param_id", mUserId);
                    object.put("param_email", mUserEmail);
                    object.put("param_token", FCMToken);

                    if (currentUser != null)
                    {
                        object.put("param_photourl", currentUser.getPhotoUrl());
                        object.put("param_uid", currentUser.getUid());
                        object.put("param_emailauth", String.valueOf(currentUser.isEmailVerified()));
                    }//if-----

                    GGomaDebugHelper.errorDataReport(mAct, object);
                }//try-------
                catch(Exception e)
                {
                    e.printStackTrace();
                }//catch----------

                // Same fallback as a missing Firebase user: LoginActivity with twitch "2" and
                // login "1", then this activity finishes.
                Intent intent = new Intent(TwitchLoginWebViewActivity.this, LoginActivity.class);
                intent.putExtra("twitch", "2");
                intent.putExtra("login", "1");
                startActivity(intent);
                finish();
            }//onFailure--------
        });//VHttpClientUsage.postSignIn------------------
    }//requestSignIn--------

    /**
     * Shows no dialog of its own; it loads next_step_url into the same WebView, and the page there
     * is expected to call confirm() or cancel(). A null json returns without doing anything.
     */
    private void showAgreementAlert(JSONObject json) {
        if (json == null) {
            return;
        }//if----------

        try {
            String szNexturl = json.optString("next_step_url");
            LogUtils.logErrorIfDebug(TAG, "nextStepUrl : " + szNexturl);

            // Registers the bridge again under the same name before the load; WebView applies
            // injected objects from the next page load, which loadUrl starts.
            mWebView.addJavascriptInterface(new WebAppInterface(mAct), "JSInterface");
            mWebView.loadUrl(szNexturl);
        } catch (Exception e) {
            LogUtils.logDebug(TAG, e.toString());
        }//try----------
    }//showAgreementAlert-----------

    /**
     * Called only for a failed custom-token sign-in; logs the cause and returns to LoginActivity.
     */
    private void failedFirebaseAuth(Task<AuthResult> task)
    {
        Exception ex = task.getException();
        Log.e(TAG, "exception : ", ex);

        Intent intent = new Intent(TwitchLoginWebViewActivity.this, LoginActivity.class);
        intent.putExtra("twitch", "2");
        intent.putExtra("login", "1");
        startActivity(intent);
        finish();
    }//failedFirebaseAuth-------

    /**
     * Saves the server's session fields to preferences, starts the user-info, daily-point and
     * channel-info requests, and finishes with RESULT_OK. A null json only shows a failure toast
     * and leaves the activity open.
     */
    private void completeLogin(JSONObject json) {
        Log.d(TAG, "completeLogin");
        if (json == null) {
            GCommonUI.showToast(mAct, R.string.msg_Failure);
            return;
        }//if----------

        // Missing keys become "" through optString, so an incomplete reply stores empty strings
        // and not stale values.
        String key = json.optString("key");
        String id = json.optString("id");
        String nickName = json.optString("nickname");
        String thumbUrl = json.optString("profile_image_url");
        String userNo = json.optString("no");
        String grade = json.optString("level");
        String email = json.optString("email");
        String service = json.optString("service");
        String admin = json.optString("admin");
        // Admin only when the field is exactly "Y"; any other value, including "", stores false.
        boolean isAdmin = TextUtils.equals(admin, "Y");

        //SharedPreference 설정
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_UNIQUE_ID", id);
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY", key);
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_NAME", nickName);
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_NO", userNo);
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_THUMB_URL", thumbUrl);
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_EMAIL_ADDRESS", email);
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE", service);
        // Cleared on each login through this screen.
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT", "");
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_LEVEL", grade);
        TrayPreferenceUtils.setBoolean(mAct, "tv.streetgamer.preference.KEY_USER_IS_ADMIN", isAdmin);

        VHttpClientUsage.checkPost(mAct, "https://api.gamecast.example/api/user/info", userNo, new VHttpClientListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    String mServicePlus = json.optString("is_plus_data");
                    String mBirthday = json.optString("birthday");
                    String mSex = json.optString("sex");
                    String mArea = json.optString("area");

                    // "N" stores fixed default birthday, sex and area; "Y" stores the server's
                    // values; any other value writes nothing and earlier preferences remain.
                    if (mServicePlus.equals("N")) {
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_BIRTHDAY", "2002");
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_SEX", "m");
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_AREA", "서울특별시");
                    } else if (mServicePlus.equals("Y")) {
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_BIRTHDAY", mBirthday);
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_SEX", mSex);
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_AREA", mArea);
                    }//if------

                    // The profile is cleared here before it is set again below from the user
                    // number, sex and birth year.
                    BuzzAdBenefit.setUserProfile(null);
                    // Takes the text before the first "-": "1995-03-02" gives "1995". A birthday
                    // with no "-", including "", makes indexOf return -1 and substring throw, and
                    // the catch then sets the profile with "m" and "2002".
                    String year = mBirthday.substring(0, mBirthday.indexOf("-"));//년도만 빼오기
                    setUserZenvitec(userNo, mSex, year);
                } catch (Exception e) {
                    setUserZenvitec(userNo, "m", "2002");
                }//try-------------
            }

            @Override
            public void onFailure(ErrorInfo error) {

            }
        });//checkPost--------------

        // Per-user key KEY_LOGIN_POINT plus userNo: cleared when the request starts and set to
        // point_amt only when state is not "Y" and the amount is non-empty. For example state "N"
        // with point_amt "100" stores "100"; state "Y" leaves "".
        VHttpClientUsage.getUserPoint(mAct, "today_login", new VHttpClientListener() {
            @Override
            public void onRequest() {
                TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_LOGIN_POINT" + userNo, "");
            }

            @Override
            public void onSuccess(JSONObject json) {
                boolean stateY = json.optString("state", "N").equalsIgnoreCase("Y");
                String point = json.optString("point_amt", "");

                if (!stateY && !TextUtils.isEmpty(point))
                {
                    TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_LOGIN_POINT" + userNo, point);
                }//if----
            }

            @Override
            public void onFailure(ErrorInfo error) {

            }
        });//getUserPoint-------------

        // For the "google" service, the finish waits for the channel lookup and happens on either
        // outcome; other services finish at once.
        if (TextUtils.equals(service, "google")) {
            SGRGoogle.getInstance().youtubeChannelInfo(mAct, new YouTubeChannelInfo.IYoutubeAsyncChannelInfo() {
                @Override
                public void onChannelInfoData(Channel channel) {
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailureChannelInfoData(String msg) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            setResult(RESULT_OK);
            finish();
        }

        // Runs after finish() has already been called on the non-google path; the channel info is
        // requested only when isTwitchLogin reports false.
        if (StGamerUtil.isTwitchLogin(mAct) == false)
        {
            VHttpClientUsage.getTwitchChannelInfo(mAct, userNo, new VHttpClientListener() {
                @Override
                public void onRequest() {
                    // showProgress(true) starts LoginActivity with twitch "1" and finishes this
                    // activity.
                    showProgress(true);
                }//onRequest-----

                @Override
                public void onSuccess(JSONObject obj) {
                    // With false, showProgress only hides the keyboard, because its inner branch
                    // needs isShow to be true.
                    if (isFinishing() == false) {
                        showProgress(false);
                    }//if----

                    //성공
                    if (obj == null) {
                        return;
                    }//if-----

                    try {
                        String szUser = obj.toString();
                        if (szUser != null && !szUser.isEmpty())
                        {
                            // Replaces the JSON that resultJSON stored under the same key with the
                            // server's channel data.
                            TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_TWITCH_INFO", obj.toString());
                        }//if----
                    }//try----
                    catch (Exception e) {
                        LogUtils.logDebug(TAG, e.toString());
                    }//catch----
                }

                @Override
                public void onFailure(ErrorInfo error) {
                }
            });//getTwitchChannelInfo--------------------
        }//if----
    }//completeLogin----------

    /**
     * Always hides the keyboard first. Only true starts LoginActivity, with twitch "1", and
     * finishes; false takes the else branch, whose inner check fails, so nothing more happens.
     */
    private void showProgress(boolean isShow) {
        DeviceUtils.hideKeyboard(mAct);

        if (isShow) {
            // 시작
            Intent intent = new Intent(TwitchLoginWebViewActivity.this, LoginActivity.class);
            intent.putExtra("twitch", "1");
            startActivity(intent);
            finish();
        } else {
            if (isShow) {
                // 시작
                Intent intent = new Intent(TwitchLoginWebViewActivity.this, LoginActivity.class);
                intent.putExtra("twitch", "2");
                startActivity(intent);
                finish();
            }//if----
        }
    }


    /**
     * Takes effect at the next onPageStarted; a dialog already on screen is not affected.
     */
    public void setShowProgress(boolean isShowProgress) {
        this.isShowProgress = isShowProgress;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation opens LoginActivity without extras, unlike the failure paths, which pass
        // twitch "2" and login "1".
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Methods marked JavascriptInterface can be called from page script as JSInterface.name(...).
     * WebView invokes them on a background thread, not the main thread.
     */
    private class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context context) {
            mContext = context;
        }

        @android.webkit.JavascriptInterface
        public void showToast(String message) {
            GCommonUI.showToast(mContext, message);
        }

        /**
         * Only parses and logs the message; invalid JSON is logged and ignored.
         */
        @android.webkit.JavascriptInterface
        public void adgame_cart_add_callback(String szMessage) {
            if (!TextUtils.isEmpty(szMessage)) {
                try {
                    JSONObject jsonResult = new JSONObject(szMessage);

                    LogUtils.logErrorIfDebug(TAG,  "adgame_cart_add_callback : " + jsonResult.toString());
                } catch (Exception e) {
                    LogUtils.logDebug(TAG, e.toString());
                }
            }//if----
        }

        /**
         * Acts only when the page last recorded by onPageStarted is on the service host, then
         * completes the login with the reply saved by requestSignIn.
         */
        @android.webkit.JavascriptInterface
        public void confirm() {
            if (!isServiceHost(mPageUrl)) {
                return;
            }
            completeLogin(mLoginResult);
        }

        @android.webkit.JavascriptInterface
        public void cancel() {
            // Finishes without setting a result, so the caller receives the default
            // RESULT_CANCELED.
            finish();
        }

        /**
         * Receives the OAuth result from the page. It is ignored unless the current page is on the
         * service host; otherwise it stores the profile, saves the raw JSON and custom token, and
         * starts the Firebase sign-in.
         */
        @android.webkit.JavascriptInterface
        public void resultJSON(String szRedirect, String szMessage) {
            LogUtils.debug("Response received");

            if (!isServiceHost(mPageUrl)) {
                return;
            }

            if (!TextUtils.isEmpty(szMessage)) {
                try
                {
                    JSONObject json = new JSONObject(szMessage);

                    mType = "twitch";

                    mUserEmail = json.optString("email");
                    // optInt returns 0 when id is missing or not numeric, so mUserId becomes "0";
                    // a numeric string such as "123" is coerced and becomes "123".
                    mUserId = String.valueOf(json.optInt("id", 0));
                    mUserName = json.optString("name");
                    mUserPoster = json.optString("profile_image");
                    mTwitchRealname = json.optString("real_name");
                    mTwitchToken = json.optString("token");

                    String firebase_custom_token = json.optString("firebase_custom_token");

                    TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_TWITCH_INFO", szMessage);

                    TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.FB_CUSTOM_TOKEN", firebase_custom_token);

                    signInCustomToken(firebase_custom_token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }//resultJSON----------
    }//WebAppInterface--------

    /**
     * Supplies page dialogs, progress, console logging and video placeholders for the login
     * WebView.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;

        @Override
        public boolean onConsoleMessage(ConsoleMessage cmsg) {
            if (cmsg != null) {
                LogUtils.logErrorIfDebug(TAG, "consoleMessage" + " : " + cmsg.message() + " -- From line "
                        + cmsg.lineNumber() + " of "
                        + cmsg.sourceId());
            }
            // Returning true marks the message as handled, so WebView does not log it again.
            return true;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Decoded once on first request and reused afterwards.
            if (mDefaultVideoPoster == null) {
                mDefaultVideoPoster = BitmapFactory.decodeResource(
                        getResources(), android.R.drawable.ic_media_play);
            }
            return mDefaultVideoPoster;
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                mVideoProgressView = inflater.inflate(R.layout.progress_video_loading, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (webviewCallback != null) {
                webviewCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Scales 0–100 to the 0–10000 range that Activity.setProgress uses; for example 50
            // becomes 5000.
            int progress = newProgress * 100;

            if (context != null && context instanceof Activity) {
                ((Activity) context).setProgress(progress);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Grants location access to any requesting origin for this session only; the false
            // flag keeps the grant from being stored.
            callback.invoke(origin, true, false);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            LogUtils.logDebug(TAG, "onJsAlert : " + message);

            // Returning true makes the page wait on the native dialog until the user presses OK,
            // which confirms the alert.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .content(message)
                    .positiveText(android.R.string.ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            result.confirm();
                        }
                    });
            GCommonUI.showMaterialDialog(context, builder);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            LogUtils.logDebug(TAG, "onJsConfirm : " + message);

            // OK confirms and Cancel cancels, so the page's confirm() returns true or false
            // accordingly.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .content(message)
                    .positiveText(android.R.string.ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            result.confirm();
                        }
                    }).negativeText(android.R.string.cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            result.cancel();
                        }
                    });

            GCommonUI.showMaterialDialog(context, builder);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  final JsPromptResult result) {
            LogUtils.logDebug(TAG, "onJsPrompt : " + message);

            LayoutInflater mInflater = LayoutInflater.from(context);
            // The prompt message is shown in p_prompt_title, and OK returns that same view's text
            // to the script.
            View content = mInflater.inflate(R.layout.p_prompt, null);

            final TextView text_field = (TextView) content.findViewById(R.id.p_prompt_title);

            text_field.setText(message);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .customView(content, false)
                    .positiveText(android.R.string.ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            result.confirm((String) text_field.getText());
                        }
                    }).negativeText(android.R.string.cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            result.cancel();
                        }
                    });

            GCommonUI.showMaterialDialog(context, builder);
            return true;
        }

        /**
         * Both custom-view hooks have empty bodies, so full-screen video requests are not shown
         * and their callback is never called.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }

        @Override
        public void onHideCustomView() {
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String overrideUrl) {
            LogUtils.logDebug(TAG, "overrideUrl : " + overrideUrl);

            if (!overrideUrl.startsWith("http://") && !overrideUrl.startsWith("https://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(overrideUrl));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    LogUtils.logDebug(TAG,"ActivityNotFoundException : ", e);
                    context.sendBroadcast(intent);
                }
                return true;
            }
            // Loading explicitly and returning true keeps navigation inside this WebView, and each
            // load goes through onPageStarted, which updates mPageUrl.
            mWebView.loadUrl(overrideUrl);
            return true;
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            LogUtils.logDebug(TAG, "onScaleChanged : " + oldScale + " newScale : " + newScale);
            if (view != null) {
                // Redraws the view after a zoom change.
                view.invalidate();
            }
        }

        @Override
        public void onFormResubmission(WebView view, final Message dontResend,
                                       final Message resend) {
            /**
             * Parameters:
             view        The WebView that is requesting the resubmission.
             dontResend  A Message to send if the browser should not resend
             resend      A Message to send if the browser should resend
             data
             */
            LogUtils.logDebug(TAG, "onFormResubmission ");
            // Logs the resubmission; the second block also checks resend, not dontResend, before
            // logging dontResend.
            if (resend != null) {
                LogUtils.logDebug(TAG, "onFormResubmission resend : " + resend.toString());
            }
            if (resend != null) {
                LogUtils.logDebug(TAG, "onFormResubmission dontResend : " + dontResend.toString());
            }

            // Always answers with resend, so the form is submitted again.
            resend.sendToTarget();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.logDebug(TAG, "onPageFinished : url : " + url);

            // Closes the dialog that onPageStarted opened for this load.
            GCommonUI.dismissProgressDialog(context);
            if (webviewCallback != null) {
                webviewCallback.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updated when a load starts, not when it finishes, so the bridge host checks see the
            // page being loaded.
            mPageUrl = url;
            LogUtils.logDebug(TAG, "onPageStarted : url : " + url);

            // The terms are read off the main thread, which may not wait on the network.
            new Thread(() -> {
                try {
                    //약관 정보 가져오기!
                    if (url.startsWith("http://gamecast.example/member/terms_chk?")) {
                        URL Url = null;
                        Url = new URL(url);
                        // The connection is wrapped for Firebase Performance network tracing
                        // before it opens.
                        URLConnection con = (URLConnection) FirebasePerfUrlConnection.instrument(Url.openConnection());
                        con.connect();

                        InputStream is = con.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                        StringBuilder builder = new StringBuilder();
                        String line = null;
                        // readLine drops line breaks, which does not matter for the JSON parse
                        // below.
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }

                        JSONObject json = new JSONObject(builder.toString());
                        // optString also turns a numeric 403 into "403", so both a number and a
                        // string code match. A network failure or a non-JSON body is swallowed,
                        // and the page keeps loading.
                        if (json.optString("code").equals("403")) {
                            // The toast and timer need the main thread; the Handler is created
                            // there, so finish runs on it 2000 ms later.
                            runOnUiThread(() -> {
                                GCommonUI.showToast(mAct, json.optString("message"), 50);
                                new Handler().postDelayed(() -> finish(), 2000);
                            });
                        }
                    }
                } catch (Exception e) {
                }
            }).start();

            if (webviewCallback != null) {
                webviewCallback.onPageStarted(view, url, favicon);
            }
            // One progress dialog per page start while isShowProgress is true; onPageFinished and
            // the error handlers dismiss it.
            if (isShowProgress) {
                GCommonUI.showProgressDialog(context, true);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            // Dismisses the progress dialog and logs the failing URL, adding the description and
            // code only on API 23 or later.
            super.onReceivedError(view, request, error);
            GCommonUI.dismissProgressDialog(context);
            StringBuilder builder = new StringBuilder();
            builder.append("onReceivedError!! : ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.append(request.getUrl().toString());
                if (error != null) {
                    builder.append(" : description : ");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        builder.append(error.getDescription().toString());
                        builder.append(" : Code : ").append(error.getErrorCode());
                    }
                }
            }
            LogUtils.logErrorIfDebug(TAG, builder.toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.logDebug(TAG, "!!onReceivedError : errorCode : " + errorCode + " : failingUrl : " + failingUrl);
            GCommonUI.dismissProgressDialog(context);
            // Loading about:blank starts a new page, so mPageUrl becomes about:blank and later
            // bridge calls fail the host check.
            view.loadUrl("about:blank");
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // No request is intercepted; every resource loads normally.
            return super.shouldInterceptRequest(view, url);
        }
    }
}//class----------
