/*
 * Signs a user in to the app's server by first signing in to Firebase Authentication, either from
 * a Google account or from a Twitch profile delivered to a web page's script bridge. On the Google
 * path, a button click signs out of Google, launches the sign-in intent, and onActivityResult
 * turns the returned ID token into a Firebase credential. mFbAuthOnCompleteListener then asks the
 * server for a custom token and signs in with it, and mSignInTokenOnCompleteListener posts the
 * server sign-in together with the FCM token. The server reply either completes login, which
 * stores the profile in preferences, fires follow-up requests and finishes with RESULT_OK, or
 * opens an agreement web dialog whose confirm call completes login with the saved reply. The mType
 * and mUser* fields are shared state: the provider step fills them and requestSignIn reads them.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.services.youtube.model.Channel;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.common.StGamerConstants;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.LogData;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.widget.StGamerWebview;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.FirebaseExceptionUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;
import com.lanrivio.streetgamer.volley.VHttpSignInInput;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lab.ggoma.external.SGRGoogle;
import lab.ggoma.external.youtube.YouTubeChannelInfo;
import lab.ggoma.utils.GGomaDebugHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the root view and both sign-in buttons, and dispatches on the
 * view id in onClick.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GGOMA_" + LoginActivity.class.getSimpleName();

    /**
     * Source-retained marker for the provider strings; mType holds one of them and sends it to the
     * server as input.type and in error reports.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        String FACEBOOK = "facebook";
        String GOOGLE = "google";
        String TWITCH = "twitch";
    }

    /**
     * Request code for the Google sign-in intent, matched in onActivityResult to tell its result
     * from any other.
     */
    private static final int RC_SIGN_IN_GOOGLE = 1001;
    /**
     * Defaults to the Google value. onActivityResult and resultJSON overwrite it before the server
     * sign-in reads it.
     */
    private String mType = Type.GOOGLE;
    /**
     * mUserId, mUserEmail, mUserName and mUserPoster start empty. firebaseAuthWithGoogle or
     * resultJSON fills them, and requestSignIn uses them when the Firebase user lacks the matching
     * value.
     */
    private String mUserId = "";
    private String mUserEmail = "";
    private String mUserName = "";
    private String mUserPoster = "";
    /**
     * Stays null unless resultJSON ran, so Google sign-ins send null Twitch fields.
     */
    private String mTwitchRealname = null;
    private String mTwitchToken = null;

    /**
     * Taken from the launching intent's "twitch" and "login" extras in onCreate.
     */
    String twitch_login = null;
    String login_form = null;
    @BindView(R.id.sign_in_form)
    View mLoginFormView;
    @BindView(R.id.toto_loading_view)
    LottieAnimationView mToToLoadView;
    @BindView(R.id.login_progress)
    View mProgressView;
    @BindView(R.id.google_sign_in_button)
    AppCompatButton mGoogleSignInButton;

    @BindView(R.id.ic_logo_view)
    AppCompatImageView mLogoView;
    @BindView(R.id.twitch_sign_in_button)
    AppCompatButton mTwitchSignInButton;

    /**
     * This activity, used as the Context for preference, network and UI helper calls made from
     * inner callbacks.
     */
    private AppCompatActivity mAct;

    /**
     * Replaced by the instance the auth state listener reports, so later calls go through that
     * instance.
     */
    private FirebaseAuth mAuth;

    /**
     * Built in onCreate with auto-management, so the client connects and disconnects with this
     * activity's lifecycle.
     */
    private GoogleApiClient mGoogleApiClient;

    @BindView(R.id.rootview)
    View mRootView;
    /**
     * Created once on the first agreement prompt and reused afterwards; onDestroy dismisses it.
     */
    private MaterialDialog mAgreementDialog;
    /**
     * Server sign-in reply saved while the agreement dialog is open, so the page's confirm() can
     * pass it to completeLogin.
     */
    private JSONObject mLoginResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        mAct = this;

        mAuth = FirebaseAuth.getInstance();
        // When the "twitch" extra is absent, getStringExtra returns null and equals throws
        // NullPointerException. The catch then signs out of Firebase so this screen starts signed
        // out; the values "1" and "2" both forward straight to MainActivity.
        try {
            twitch_login = getIntent().getStringExtra("twitch");
            login_form = getIntent().getStringExtra("login");

            if (twitch_login.equals("1")) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else if (twitch_login.equals("2")) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } catch (NullPointerException e) {
            signOut();
            e.printStackTrace();
        }
        /*Twitch Button click*/
        mTwitchSignInButton.setOnClickListener(this);
        /*구글 Button click*/
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, mGoogleApiClientFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleSignInButton.setOnClickListener(this);

        // A tap on the background closes the screen, but only while the login form is visible, not
        // during loading.
        mRootView.setOnClickListener(this);
    }

    private GoogleApiClient.OnConnectionFailedListener mGoogleApiClientFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // An unresolvable error has occurred and Google APIs (including Sign-In) will not
            // be available.
        }
    };

    /**
     * onStart adds the auth state listener and onStop removes it, so it only gets callbacks while
     * the activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity
        // that owns it.
        if (mAgreementDialog != null) {
            mAgreementDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Runs after Firebase sign-in with a custom token, the step both the Google and Twitch paths
     * reach. For a new Firebase user it sets KEY_SEND_LOG to false and starts a fresh LogData; for
     * a returning user it sets the flag true and clears the list. When getAdditionalUserInfo is
     * null, both are left as they were. The server sign-in then starts 500 ms later on mHandler.
     */
    private OnCompleteListener mSignInTokenOnCompleteListener = new OnCompleteListener<AuthResult>() {
        @Override
        public void onComplete(@NonNull Task<AuthResult> task) {
            LogUtils.logErrorIfDebug(TAG, ">>mSignInTokenOnCompleteListener : onComplete:" + task.isSuccessful());

            if (!task.isSuccessful()) {
                Log.e(TAG, "mSignInTokenOnCompleteListener : fail : ", task.getException());
                failedFirebaseAuth(task);
            } else {
                AuthResult loginResult = task.getResult();
                if (loginResult != null) {
                    AdditionalUserInfo addInfo = loginResult.getAdditionalUserInfo();
                    if (addInfo != null) {
                        if (addInfo.isNewUser()) {
                            TrayPreferenceUtils.setBoolean(mAct, "KEY_SEND_LOG", false);
                            StGamerConstants.SEEING_PATH_LIST = new LogData();
                        } else {
                            TrayPreferenceUtils.setBoolean(mAct, "KEY_SEND_LOG", true);
                            StGamerConstants.SEEING_PATH_LIST = null;
                        }
                    }
                }

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestSignIn();
                    }
                }, 500);
            }
        }
    };

    /**
     * Runs after signing in to Firebase with the Google credential. It sets the same new or
     * returning user flags as the custom-token listener, then asks the server for a custom token,
     * which leads to a second Firebase sign-in through signInCustomToken.
     */
    private OnCompleteListener mFbAuthOnCompleteListener = new OnCompleteListener<AuthResult>() {
        @Override
        public void onComplete(@NonNull Task<AuthResult> task) {
            LogUtils.logErrorIfDebug(TAG, ">>mFbAuthOnCompleteListener : onComplete:" + task.isSuccessful());

            // With false, showProgress only hides the keyboard. The failure branch restores the
            // form itself through failedFirebaseAuth.
            showProgress(false);
            if (!task.isSuccessful()) {
                failedFirebaseAuth(task);
            } else {
                AuthResult loginResult = task.getResult();
                if (loginResult != null) {
                    AdditionalUserInfo addInfo = loginResult.getAdditionalUserInfo();
                    if (addInfo != null) {
                        if (addInfo.isNewUser()) {
                            TrayPreferenceUtils.setBoolean(mAct, "KEY_SEND_LOG", false);
                            StGamerConstants.SEEING_PATH_LIST = new LogData();
                        } else {
                            TrayPreferenceUtils.setBoolean(mAct, "KEY_SEND_LOG", true);
                            StGamerConstants.SEEING_PATH_LIST = null;
                        }
                    }
                }

                requestGetCustomToken();
            }
        }
    };

    /**
     * Fetches the FCM token asynchronously and continues in the overload once it arrives, so the
     * server receives the push token with the sign-in.
     */
    private void requestSignIn() {
        // Get the token
        StGamerUtil.getFCMToken(token -> requestSignIn(token));
    }

    /**
     * Builds the server sign-in input by mixing Firebase user data with the provider fields. Email
     * and photo prefer the Firebase user's values and fall back to mUserEmail and mUserPoster. The
     * name prefers mUserName and falls back to the Firebase display name. For example, a Twitch
     * sign-in with name "abc" sends "abc", while a Google sign-in, where mUserName is still empty,
     * sends the display name.
     */
    private void requestSignIn(@NonNull String token) {
        final FirebaseUser user = getCurrentUser();
        // With no Firebase user there is nothing to send, so the login form is shown again.
        if (user == null) {
            showProgress(false);
            showLoginForm(true);
        } else {
            LogUtils.logErrorIfDebug(TAG, "token : " + token);

            VHttpSignInInput input = new VHttpSignInInput();
            input.email = TextUtils.isEmpty(user.getEmail()) ? mUserEmail : user.getEmail();
            input.userID = mUserId;
            input.userInfo = user;
            input.type = mType;
            input.name = TextUtils.isEmpty(mUserName) ? user.getDisplayName() : mUserName;
            input.imgUrl = user != null && user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : mUserPoster;
            input.fcm = token;
            input.twitchRealname = mTwitchRealname;
            input.twitchToken = mTwitchToken;
            Log.d(TAG, "requestSignIn: " + input);
            VHttpClientUsage.postSignIn(mAct, input, new VHttpClientListener() {

                @Override
                public void onRequest() {
                    showProgress(true);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    if (!isFinishing()) {
                        showProgress(false);
                    }

                    // An empty or missing next_step_url means the account needs no further step
                    // and login completes at once. Any URL keeps the reply in mLoginResult and
                    // shows the agreement page first.
                    String nextStepUrl = response.optString("next_step_url");
                    if (TextUtils.isEmpty(nextStepUrl)) {
                        completeLogin(response);

                        // The Crashlytics breadcrumb sits in its own try so that an exception
                        // there cannot disturb a login that has already completed.
                        try {
                            FirebaseCrashlytics.getInstance().log("login : " + mType);
                        } catch (Exception e) {
                            //do nothing.
                        }
                    } else {
                        mLoginResult = response;
                        showAgreementAlert(response);
                    }
                }

                @Override
                public void onFailure(ErrorInfo error) {
                    // Restores the form, then reports the failed attempt with the input values
                    // through GGomaDebugHelper. Any exception while building or sending the report
                    // is swallowed.
                    showProgress(false);
                    showLoginForm(true);

                    try {
                        JSONObject errorParam = new JSONObject();
                        errorParam.put("reason", "signError");
                        errorParam.put("message", error.toString());
                        errorParam.put("param_type", mType);
                        errorParam.put("param_id", mUserId);
                        errorParam.put("param_email", mUserEmail);
                        errorParam.put("param_token", token);
                        if (user != null) {
                            errorParam.put("param_photourl", user.getPhotoUrl());
                            errorParam.put("param_uid", user.getUid());
                            errorParam.put("param_emailauth", String.valueOf(user.isEmailVerified()));
                        }

                        GGomaDebugHelper.errorDataReport(mAct, errorParam);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    private void requestGetCustomToken() {
        // Called only from the success branch of mFbAuthOnCompleteListener, where a Firebase user
        // is expected, so getUid is called without a null check.
        final FirebaseUser user = getCurrentUser();
        VHttpClientUsage.getCustomToken(mAct, user.getUid(), new VHttpClientListener() {

            @Override
            public void onRequest() {
                showProgress(true);
            }

            @Override
            public void onSuccess(JSONObject response) {
                showProgress(false);

                // A null reply or an empty custom_token returns the user to the form. A token is
                // stored in preferences before being used for the Firebase sign-in.
                if (response != null) {
                    String fbCustomToken = response.optString("custom_token");
                    if (!TextUtils.isEmpty(fbCustomToken)) {
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.FB_CUSTOM_TOKEN", fbCustomToken);
                        signInCustomToken(fbCustomToken);
                    } else {
                        showLoginForm(true);
                    }
                } else {
                    showLoginForm(true);
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {
                showProgress(false);
                showLoginForm(true);
            }
        });
    }

    /**
     * 프로그레스 보여주기 및 감추기
     *
     * @param show 보여주기(T) / 감추기(F)
     */
    private void showProgress(final boolean show) {
        // The keyboard is hidden whatever the flag. Only true changes the views, by hiding the
        // form and showing the loading animation. False leaves the views as they are, so callers
        // that need the form back call showLoginForm(true) themselves.
        DeviceUtils.hideKeyboard(mAct);

        if (show) {
            showLoginForm(false);
        }
    }

    private void signInGoogle() {
        // The chosen account comes back in onActivityResult under RC_SIGN_IN_GOOGLE.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN_GOOGLE);
    }

    /**
     * Shared Firebase step for both paths. The listener is registered with the activity, so Tasks
     * drops it when the activity stops.
     */
    private void signInCustomToken(String fbCustomToken) {
        mAuth.signInWithCustomToken(fbCustomToken)
                .addOnCompleteListener(mAct, mSignInTokenOnCompleteListener);
    }

    /**
     * Only logs the signed-in or signed-out state and refreshes mAuth; navigation is driven by the
     * task listeners, not by this.
     */
    private FirebaseAuth.AuthStateListener mAuthListener = new FirebaseAuth.AuthStateListener() {
        @Override
        public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
            mAuth = firebaseAuth;
            FirebaseUser user = mAuth.getCurrentUser();
            if (user != null) {
                // User is signed in
                LogUtils.logErrorIfDebug(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
            } else {
                // User is signed out
                LogUtils.logErrorIfDebug(TAG, "onAuthStateChanged:signed_out");
            }
        }
    };

    /**
     * Returns null when no Firebase user is signed in, and callers branch on that.
     */
    private FirebaseUser getCurrentUser() {
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            String name = currentUser.getDisplayName();
            String email = currentUser.getEmail();
            Uri photoUrl = currentUser.getPhotoUrl();
            // The user's ID, unique to the Firebase project.
            String uid = currentUser.getUid();
        }
        return currentUser;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Saves the Google email under a separate preference before handling the result. Any other
        // request code only switches mType to Twitch.
        if (requestCode == RC_SIGN_IN_GOOGLE) {
            mType = Type.GOOGLE;
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {
                GoogleSignInAccount account = result.getSignInAccount();
                if (account != null) {
                    TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_HIDDEN_EMAIL_ADDRESS", account.getEmail());
                }
            }
            handleSignInResult(result);
        } else {

            mType = Type.TWITCH;

        }

    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A null result, for example from missing intent data, returns the user to the form. A
        // successful one switches to loading and continues with Firebase.
        if (result == null) {
            showProgress(false);
            showLoginForm(true);
        } else if (result.isSuccess()) {
            // Signed in successfully.
            showProgress(true);
            GoogleSignInAccount acct = result.getSignInAccount();
            firebaseAuthWithGoogle(acct);
        }
    }

    /**
     * Stores the Google account id and email first, so requestSignIn can send them later. The
     * credential uses only the ID token, with no access token.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        mUserId = acct.getId();
        mUserEmail = acct.getEmail();

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, mFbAuthOnCompleteListener);
    }


    /**
     * The form and logo show and hide together, and the loading animation takes the opposite
     * state. When hiding the form, a KEY_SEND_LOG that is false or unset resets SEEING_PATH_LIST
     * to a new LogData. For example, a new user, whose flag was set false, gets a fresh list each
     * time loading starts.
     */
    private void showLoginForm(boolean enable) {
        if (mLoginFormView != null) {
            mLoginFormView.setVisibility(enable ? View.VISIBLE : View.GONE);
        }

        if (mLogoView != null) {
            mLogoView.setVisibility(enable ? View.VISIBLE : View.GONE);
        }

        if (mToToLoadView != null) {
            mToToLoadView.setVisibility(enable ? View.GONE : View.VISIBLE);

            if (!enable) {
                boolean isSendLog = TrayPreferenceUtils.getBoolean(mAct, "KEY_SEND_LOG", false);
                if (!isSendLog) {
                    StGamerConstants.SEEING_PATH_LIST = new LogData();
                }
            }
        }
    }

    /**
     * Shows a snackbar and signs out of Firebase only when FirebaseExceptionUtils yields a
     * message. The form is restored in every case.
     */
    private void failedFirebaseAuth(Task<AuthResult> task) {
        Exception e = task.getException();
        Log.e(TAG, "exception : ", e);

        String errorMsg = FirebaseExceptionUtils.getMessage(mAct, task);
        if (!TextUtils.isEmpty(errorMsg)) {
            GCommonUI.showSnackbar(mAct, mRootView, errorMsg, R.string.confirm, null);
            signOut();
        }

        showProgress(false);
        showLoginForm(true);


    }

    /**
     * Signs out of Firebase only; the Google session is signed out separately before each Google
     * sign-in in onClick.
     */
    public void signOut() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.signOut();
    }


    /**
     * Finishes login from the server reply: stores the profile, starts three follow-up requests
     * and closes the activity with RESULT_OK. A null reply shows a failure toast and keeps the
     * activity open. Because optString returns "" for missing keys, absent fields are stored as
     * empty strings. Admin is true only for the exact value "Y".
     */
    private void completeLogin(JSONObject newUserInfo) {
        if (newUserInfo == null) {
            GCommonUI.showToast(mAct, R.string.msg_Failure);
            return;
        }

        String sessionKey = newUserInfo.optString("key");
        String uniqueId = newUserInfo.optString("id");
        String userNick = newUserInfo.optString("nickname");
        String userUrl = newUserInfo.optString("profile_image_url");
        String userNo = newUserInfo.optString("no");
        String level = newUserInfo.optString("level");
        String email = newUserInfo.optString("email");
        String userService = newUserInfo.optString("service");
        String adminUser = newUserInfo.optString("admin");
        boolean isAdmin = false;
        if (TextUtils.equals(adminUser, "Y")) {
            isAdmin = true;
        }

        /*Complete Login*/
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_UNIQUE_ID", uniqueId);
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY", sessionKey);
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_NAME", userNick);
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_NO", userNo);
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_THUMB_URL", userUrl);
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_EMAIL_ADDRESS", email);
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE", userService);
        // Resets the extra YouTube account value to empty on every login.
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT", "");
        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_LEVEL", level);
        TrayPreferenceUtils.setBoolean(mAct, "tv.streetgamer.preference.KEY_USER_IS_ADMIN", isAdmin);

        // Fetches profile details for userNo. An is_plus_data of "N" stores fixed default values,
        // "Y" stores the server's values, and any other value leaves those preferences untouched.
        VHttpClientUsage.checkPost(mAct, "https://api.service-host.example/api/user/info", userNo, new VHttpClientListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.d(TAG, "onSuccess: " + response);
                try {
                    String isPlusData = response.optString("is_plus_data");
                    String birth_day = response.optString("birthday");
                    String sex = response.optString("sex");
                    String area = response.optString("area");
                    if (isPlusData.equals("N")) {
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_BIRTHDAY", "2002");
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_SEX", "m");
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_AREA", "서울특별시");
                    } else if (isPlusData.equals("Y")) {
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_BIRTHDAY", birth_day);
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_SEX", sex);
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_AREA", area);
                    }

                    // Passes only the year part of the birthday, the text before the first "-":
                    // "1990-05-01" gives "1990". A birthday with no "-" makes indexOf return -1,
                    // so substring throws, and the catch falls back to "m" and "2002".
                    setUserZenvitec(userNo, sex, birth_day.substring(0, birth_day.indexOf("-")));
                } catch (Exception e) {
                    setUserZenvitec(userNo, "m", "2002");
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {

                Toast.makeText(mAct, error.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequest() {

            }
        });


        // Reads the daily-login point state. onRequest first clears the stored amount for this
        // userNo. On success the amount is stored only when state is not "Y" and point_amt is
        // non-empty: state "N" with "10" stores "10", while state "Y" leaves "".
        VHttpClientUsage.getUserPoint(mAct, "today_login", new VHttpClientListener() {

            @Override
            public void onRequest() {
                TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_LOGIN_POINT" + userNo, "");
            }

            @Override
            public void onSuccess(JSONObject response) {
                String alreadyState = response.optString("state", "N");
                boolean isAlready = alreadyState.equalsIgnoreCase("Y") ? true : false;

                String pointAmt = response.optString("point_amt", "");

                if (!isAlready) {
                    if (!TextUtils.isEmpty(pointAmt)) {
                        TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_LOGIN_POINT" + userNo, pointAmt);
                    }
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {

            }
        });


        // Google accounts wait for the YouTube channel lookup, but success and failure both finish
        // with RESULT_OK. Other services finish at once.
        if (TextUtils.equals(userService, "google")) {
            SGRGoogle.getInstance().youtubeChannelInfo(mAct, new YouTubeChannelInfo.IYoutubeAsyncChannelInfo() {
                @Override
                public void onChannelInfoData(Channel channel) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onFailureChannelInfoData(String message) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }

        // Runs only when the stored login is not a Twitch login, and saves the whole reply JSON as
        // the Twitch info. isFinishing guards the view change, because finish() may already have
        // been called above.
        if (!StGamerUtil.isTwitchLogin(mAct)) {
            /*트위치 제친목록 조회*/
            VHttpClientUsage.getTwitchChannelInfo(mAct, userNo, new VHttpClientListener() {
                @Override
                public void onRequest() {
                    showProgress(true);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    if (!isFinishing()) {
                        showProgress(false);
                    }

                    if (response == null) {
                        return;
                    }

                    try {
                        String result = response.toString();
                        if (result != null && !result.isEmpty()) {
                            TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_TWITCH_INFO", response.toString());
                        }
                    } catch (Exception e) {
                        LogUtils.logDebug(TAG, e.toString());
                    }
                }

                @Override
                public void onFailure(ErrorInfo error) {

                }
            });
        }
    }

    /**
     * Bridge registered as "JSInterface" on the agreement dialog's web view. Page script calls
     * these methods, and WebView runs them on its own thread rather than the main thread.
     */
    private class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String message) {
            GCommonUI.showToast(mContext, message);
        }

        @JavascriptInterface
        public void adgame_cart_add_callback(String jsonObj) {
            if (!TextUtils.isEmpty(jsonObj)) {
                try {
                    JSONObject json = new JSONObject(jsonObj);
                    LogUtils.logErrorIfDebug(TAG, "adgame_cart_add_callback : " + json.toString());
                } catch (Exception e) {
                    LogUtils.logDebug(TAG, e.toString());
                }
            }
        }

        @JavascriptInterface
        public void confirm() {
            // Completes login with the reply saved when the dialog opened.
            completeLogin(mLoginResult);
        }

        @JavascriptInterface
        public void cancel() {
            finish();
        }

        /**
         * Takes a Twitch profile from the page and enters the shared custom-token step. It sets
         * mType to Twitch and fills the user fields. A missing id becomes "0" through optInt's
         * default of 0, and a missing firebase_custom_token is stored and used as "". Unparsable
         * text is only printed and changes nothing.
         */
        @JavascriptInterface
        public void resultJSON(String requestTypeName, String responseText) {
            LogUtils.debug("Response : " + responseText);

            if (!TextUtils.isEmpty(responseText)) {
                try {
                    JSONObject jsonObj = new JSONObject(responseText);
                    mType = Type.TWITCH;
                    mUserEmail = jsonObj.optString("email");
                    mUserId = String.valueOf(jsonObj.optInt("id", 0));
                    mUserName = jsonObj.optString("name");
                    mUserPoster = jsonObj.optString("profile_image");
                    mTwitchRealname = jsonObj.optString("real_name");
                    mTwitchToken = jsonObj.optString("token");
                    final String fbCustomToken = jsonObj.optString("firebase_custom_token");
                    TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_TWITCH_INFO", responseText);
                    TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.FB_CUSTOM_TOKEN", fbCustomToken);
                    signInCustomToken(fbCustomToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the dialog and its web view only on the first call. A later call hides and re-shows
     * the same dialog, so it keeps the page from the first next_step_url. The dialog cannot be
     * cancelled or tapped away, so the page must call confirm() or cancel().
     */
    private void showAgreementAlert(JSONObject result) {
        if (result == null) {
            return;
        }

        try {
            if (mAgreementDialog != null) {
                mAgreementDialog.hide();
            }

            if (mAgreementDialog == null) {
                String nextStepUrl = result.optString("next_step_url");
                LogUtils.logErrorIfDebug(TAG, "nextStepUrl : " + nextStepUrl);

                StGamerWebview webview = new StGamerWebview(mAct);
                webview.addJavascriptInterface(new WebAppInterface(mAct), "JSInterface");
                webview.loadUrl(nextStepUrl);

                ContextThemeWrapper wrapper = new ContextThemeWrapper(mAct, R.style.AppBaseTheme_Compat_StGamer);
                mAgreementDialog = new MaterialDialog.Builder(wrapper)
                        .customView(webview, false)
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .build();
            }

            mAgreementDialog.show();

        } catch (Exception e) {
            LogUtils.logDebug(TAG, e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootview:
                if (mLoginFormView.getVisibility() == View.VISIBLE) {
                    finish();
                }
                break;
            case R.id.twitch_sign_in_button:
                // Fetches the FCM token first, so it can be handed to the Twitch login screen.
                StGamerUtil.getFCMToken(token -> btnTwitch(token));
                break;
            case R.id.google_sign_in_button:
                // Signs out of Google before starting sign-in, so the intent does not reuse the
                // previously chosen account. Any exception is shown as a toast and logged instead
                // of propagating.
                if (mGoogleApiClient != null) {
                    try {
                        // 계정 싸인아웃을 진행한다.
                        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                signInGoogle();
                            }
                        });

                    } catch (Exception e) {
                        Toast.makeText(mAct, e.toString(), Toast.LENGTH_SHORT).show();
                        Log.e(TAG, e.toString());
                    }

                }
                break;
        }
    }

    /**
     * Hands the FCM token to TwitchLoginWebViewActivity and closes this screen; Twitch sign-in
     * continues there.
     */
    private void btnTwitch(String token) {
        Intent intent = new Intent(this, TwitchLoginWebViewActivity.class); // 화면이동
        intent.putExtra("token", token);
        startActivity(intent);
        finish();
    }
}
