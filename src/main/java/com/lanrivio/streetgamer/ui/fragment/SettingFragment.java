/*
 * Builds the settings screen from an XML preference resource and routes preference clicks through
 * one handler keyed by preference key. Each click opens a dialog, a web page, a browser link or
 * another screen of the hosting SettingActivity. Account state lives in TrayPreferenceUtils keys
 * (login service type, email, extra YouTube account, Twitch info). toggleLoginBtn,
 * settingPrefYoutube and settingPrefTwitch re-read those keys to redraw the login, YouTube and
 * Twitch rows after a resume, logout or sign-in. Server work runs through VHttpClientUsage
 * callbacks: logout, greeting messages, Twitch channel info, and resetting or uploading the pause
 * and preview images, after which the image dialog reopens to show the result.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.gun0912.tedpermission.PermissionListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.TwitchData;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.activity.SettingActivity;
import com.lanrivio.streetgamer.ui.adapter.StGamerCheerAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.widget.StGamerWebview;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.FileUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.PermissionUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import lab.ggoma.external.SGRGoogle;
import lab.ggoma.external.auth.AuthGoogle;

import org.json.JSONObject;

/**
 * The fragment is its own listener for preference clicks, shared-preference changes, Google auth
 * results and list long-presses. Each registration passes this same instance, as
 * settingPreference, settingPrefYoutube, settingPrefTwitch, onCreateView and the YouTube branch of
 * onPreferenceClick do.
 */
public class SettingFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener,
        AuthGoogle.AuthGoogleListener,
        AdapterView.OnItemLongClickListener {

    private static final String TAG = "GGOMA_" + SettingFragment.class.getSimpleName();

    /**
     * Host activity, set in onAttach by casting. The methods below use it as the Context and to
     * open other settings screens, so the fragment only works inside a SettingActivity.
     */
    private SettingActivity mAct;
    private SettingFragment mContext;
    /**
     * The image-edit dialog currently shown. showEditImageDialog keeps it so it can cancel the
     * previous dialog before opening a fresh one after a reset or upload.
     */
    private MaterialDialog mEditPauseImageDialog;
    private MaterialDialog mProgressDialog;
    /**
     * The login/logout row, looked up once in settingPreference and redrawn by toggleLoginBtn. It
     * must be assigned before onResume calls toggleLoginBtn, which onCreate guarantees.
     */
    private Preference prefLogin;
    /**
     * 미리보기 이미지 요청 코드
     **/
    private final int REQUEST_SELECT_PREVIEW_PHOTO = 1000;
    /**
     * 일시정지 이미지 요청 코드
     **/
    private final int REQUEST_SELECT_PAUSE_PHOTO = 2000;

    /**
     * Counts consecutive taps on the open-source row. Any other click that reaches the end of
     * onPreferenceClick resets it to zero, so only uninterrupted taps add up.
     */
    private int mOpenSourceClickCount = 0;

    /**
     * Set to true by a long-press on the app-version row in onItemLongClick.
     */
    private boolean mSecretFlag = false;


    /**
     * Wraps a title in the argument bundle. onAttach reads it back under the same key and shows it
     * in the action bar.
     */
    public static SettingFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("tv.streetgamer.fragmentKEY_VALUE_TITLE", title);
        return newInstance(args);
    }

    /**
     * Stores the section number under its own key. onAttach only reads the title key, so a
     * fragment built this way leaves the activity's action bar title as it is.
     */
    public static SettingFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt("tv.streetgamer.fragmentKEY_VALUE_SECTION_NUMBER", sectionNumber);
        return newInstance(args);
    }

    /**
     * Shared by both factories. A null bundle leaves the fragment without arguments, and onAttach
     * checks for that before reading them.
     */
    public static SettingFragment newInstance(Bundle args) {

        SettingFragment fragment = new SettingFragment();
        if (args != null)
            fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity type.
        mAct = (SettingActivity) activity;

        if (getArguments() != null) {
            String title = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_TITLE", "");
            // An empty or missing title leaves the action bar unchanged, because getString falls
            // back to "" and isEmpty filters it.
            if (!TextUtils.isEmpty(title))
                mAct.restoreActionBar(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setHasOptionsMenu(true);
        // Runs in onCreate so the preference rows and prefLogin exist before onCreateView and
        // onResume touch them.
        settingPreference();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // The default PreferenceFragment view is recoloured here, after the superclass has
            // inflated it.
            view.setBackgroundColor(ContextCompat.getColor(mAct, R.color.c_1f2532));
            View listView = view.findViewById(android.R.id.list);
            // The instanceof test covers layouts where android.R.id.list is missing or is not a
            // ListView; in that case long-presses are not handled at all.
            if (listView instanceof ListView) {
                ListView listView1 = (ListView) listView;
                listView1.setOnItemLongClickListener(this);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so preference changes are logged
        // only while the screen is visible.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Redraws the account rows each time the screen comes back, which picks up logins or links
        // made on other screens.
        toggleLoginBtn();
    }


    /**
     * Redraws the login row from stored account state. It then refreshes the YouTube and Twitch
     * rows, because both depend on the same login.
     */
    private void toggleLoginBtn() {
        if (StGamerUtil.isLogin(mAct)) {
            String userAccountType = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE");
            // The icon follows KEY_USER_ACCOUNT_SERVICE_TYPE: "facebook" and "twitch" get their
            // own icons, and any other value, including an empty one, gets the Google icon.
            if (TextUtils.equals(userAccountType, "facebook")) {
                prefLogin.setIcon(ContextCompat.getDrawable(mAct, R.drawable.ic_facebook_24dp));
            } else if (TextUtils.equals(userAccountType, "twitch")) {
                prefLogin.setIcon(ContextCompat.getDrawable(mAct, R.drawable.ic_twitch_24dp));
            } else {
                prefLogin.setIcon(ContextCompat.getDrawable(mAct, R.drawable.ic_google_24dp));
            }
            prefLogin.setTitle(R.string.setting_user_logout);
            String id = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_EMAIL_ADDRESS");
            // While logged in, the row title offers logout and the summary shows the stored email
            // address.
            prefLogin.setSummary(id);
        } else {
            prefLogin.setIcon(ContextCompat.getDrawable(mAct, R.drawable.ic_account_default_24dp));
            prefLogin.setTitle(R.string.setting_user_login);
            prefLogin.setSummary("");
            // The tint goes on the drawable returned by getIcon. The null check covers
            // ContextCompat.getDrawable having returned null.
            if (prefLogin.getIcon() != null) {
                prefLogin.getIcon().setColorFilter(ContextCompat.getColor(mAct, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            }
        }
        settingPrefYoutube();
        settingPrefTwitch();
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, mirroring onResume, so the listener is only active
        // while the screen is in front.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only logs the changed key; no setting is acted on here.
        LogUtils.logErrorIfDebug("key :  " + key);
    }

    /**
     * For the push and email notification keys, logs each value of the stored string set. Other
     * keys and a missing set are ignored.
     */
    private void sendNotificationSetting(SharedPreferences sharedPreferences, String key) {
        if (TextUtils.equals("key_notification_push", key) || TextUtils.equals("key_notification_email", key)) {
            Set<String> set = sharedPreferences.getStringSet(key, null);
            if (set != null) {
                String[] result = set.toArray(new String[]{});
                if (result != null) {
                    for (String temp : result)
                        LogUtils.logErrorIfDebug(TAG, "onSharedPreferenceChanged : value : " + temp);
                }
            }
        }
    }

    /**
     * Preference 설정
     */
    private void settingPreference() {
        // The rows must be inflated first. Each findPreference below returns null for a key absent
        // from R.xml.preferences, and the chained setOnPreferenceClickListener calls would then
        // throw NullPointerException.
        addPreferencesFromResource(R.xml.preferences);

        /**설정 알림*/
        findPreference("key_alert_email").setOnPreferenceClickListener(this);
        /**로그인*/
        prefLogin = findPreference("key_user_toggle_login");
        prefLogin.setOnPreferenceClickListener(this);

        /** 유투브*/
        settingPrefYoutube();

        // The Twitch row is drawn here and again on each resume; on devices older than Lollipop
        // this call removes it instead.
        settingPrefTwitch();

        /**일시정지 이미지 편집*/
        Preference prefPauseImage = findPreference("key_pause_image_manager");
        prefPauseImage.setOnPreferenceClickListener(this);

        /**미리보기 이미지 편집*/
        Preference prefPrevImage = findPreference("key_preview_image_manager");
        prefPrevImage.setOnPreferenceClickListener(this);

        Preference prefBroadIntroMessage = findPreference("key_broad_intro_message");
        prefBroadIntroMessage.setOnPreferenceClickListener(this);

        Preference prefBroadEndMessage = findPreference("key_broad_end_message");
        prefBroadEndMessage.setOnPreferenceClickListener(this);
        /**스트리트게이머 응원하기*/
        findPreference("key_stgamer_cheer").setOnPreferenceClickListener(this);
        /** 채팅 명령어 설정 */
        findPreference("key_chat_cmd").setOnPreferenceClickListener(this);

        /** 앱 버젼정보*/
        Preference prefVersion = findPreference("key_app_version");
        prefVersion.setOnPreferenceClickListener(this);
        String versionName = DeviceUtils.getAppVersion(mAct);
        prefVersion.setTitle(mAct.getString(R.string.setting_app_version) + " v" + versionName);

        // The summary shows a newer version only when the stored update code is greater than the
        // installed one. Example: installed code 40 with stored code 42 shows the stored name,
        // while a stored 40 or lower repeats the installed name.
        int localVersionCode = DeviceUtils.getVersionCode(mAct);
        int newVersionCode = TrayPreferenceUtils.getInt(mAct, "tv.streetgamer.preference.KEY_UPDATE_NEW_VERSION_CODE");
        String newVersionName = versionName;
        if (newVersionCode > localVersionCode)
            newVersionName = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_UPDATE_NEW_VERSION_NAME");

        prefVersion.setSummary(mAct.getString(R.string.setting_new_version) + " v" + newVersionName);
        /**오픈소스 정책*/
        findPreference("key_opensource").setOnPreferenceClickListener(this);
        // Reset so that a recreated fragment starts the hidden-menu tap count from zero.
        mOpenSourceClickCount = 0;
        /**앱 권한정보*/
        findPreference("key_app_permission").setOnPreferenceClickListener(this);

        // Below Lollipop the pause and preview image rows are removed from the record category, so
        // their click branches can never be reached there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            PreferenceCategory prefCategoryRecord = (PreferenceCategory) findPreference("setting_record_category");
            prefCategoryRecord.removePreference(prefPauseImage);
            prefCategoryRecord.removePreference(prefPrevImage);
        }
        findPreference("key_twitch_streaming_key").setOnPreferenceClickListener(this);


    }

    /**
     * Dispatches by preference key and always returns false. Branches that finish normally reach
     * the reset of mOpenSourceClickCount at the end. The early returns skip that reset, and so
     * does the open-source branch.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (TextUtils.equals(preference.getKey(), "key_alert_email")) {
            mAct.startAlertEmailFragment();
        } else if (TextUtils.equals(preference.getKey(), "key_user_toggle_login")) {

            // Account changes are blocked while a live broadcast runs, so the row does not respond
            // then.
            if (mAct.isLiveRunning())
                return false;
            // The confirm dialog is built only when StGamerUtil.login returns true, otherwise the
            // click does nothing. Cancel dismisses the dialog without any action.
            if (StGamerUtil.login(mAct)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
                builder.setMessage(mAct.getString(R.string.msg_logout_confirm));
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The logout request is sent only after the user confirms. Cookies are
                        // removed right after the request is issued, without waiting for its
                        // callback.
                        VHttpClientUsage.logOut(mAct, new VHttpClientListener() {
                            @Override
                            public void onRequest() {
                                GCommonUI.showProgressDialog(mAct);
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                // Local logout, Google sign-out and the row redraw run whether the
                                // server call succeeds or fails, so the device ends up logged out
                                // either way. Only the point at which the progress dialog is
                                // dismissed differs.
                                StGamerUtil.logout(mAct);
                                SGRGoogle.getInstance().signout(mAct);
                                toggleLoginBtn();
                                settingPrefTwitch();
                                GCommonUI.dismissProgressDialog(mAct);
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                GCommonUI.dismissProgressDialog(mAct);
                                StGamerUtil.logout(mAct);
                                SGRGoogle.getInstance().signout(mAct);
                                toggleLoginBtn();
                                settingPrefTwitch();
                            }
                        });
                        /**쿠키삭제*/
                        CookieManager.getInstance().removeAllCookie();
                    }
                });

                GCommonUI.showAlertDialog(mAct, builder);

            }
        } else if (TextUtils.equals(preference.getKey(), "key_stgamer_cheer")) {
            // Shows the cheer options as a centred four-column grid. The adapter supplies the
            // items, and the click handler maps grid positions to actions.
            StGamerCheerAdapter adapter = new StGamerCheerAdapter(mAct);
            DialogPlus dialog = DialogPlus.newDialog(mAct)
                    .setContentHolder(new GridHolder(4))
                    .setGravity(Gravity.CENTER)
                    .setAdapter(adapter)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            // Positions 0 to 3 each open a browser page and show a matching toast.
                            // Position 4 starts the app's share flow, and any other position does
                            // nothing.
                            switch (position) {
                                case 0: {
                                    // The store page is built from the running package name, so it
                                    // always points at the installed app id.
                                    String url = String.format("https://play.google.com/store/apps/details?id=%s", mAct.getPackageName());
                                    StGamerUtil.openBrowser(mAct, url);
                                    GCommonUI.showToast(mAct, R.string.action_rating);
                                }
                                break;
                                case 1: {
                                    String url = "https://video.example/channel/app-channel";
                                    StGamerUtil.openBrowser(mAct, url);
                                    GCommonUI.showToast(mAct, R.string.toast_message_setting_sgr_youtube_channel);
                                }
                                break;
                                case 2: {
                                    String url = "https://social.example/app-page/";
                                    StGamerUtil.openBrowser(mAct, url);
                                    GCommonUI.showToast(mAct, R.string.toast_message_setting_sgr_facebook_page);
                                }
                                break;
                                case 3: {
                                    String url = "http://community.example/app-cafe";
                                    StGamerUtil.openBrowser(mAct, url);
                                    GCommonUI.showToast(mAct, R.string.toast_message_setting_sgr_naver_cafe);
                                }
                                break;
                                case 4: {
                                    StGamerUtil.startShareStreetGamer(mAct);
                                }
                                break;
                            }
                        }
                    })
                    .setCancelable(true)
                    .create();
            dialog.show();
        } else if (TextUtils.equals(preference.getKey(), "key_app_version")) {
            // Opens the same store link as the first cheer option.
            String url = String.format("https://play.google.com/store/apps/details?id=%s", mAct.getPackageName());
            StGamerUtil.openBrowser(mAct, url);
        } else if (TextUtils.equals(preference.getKey(), "key_youtube_toggle_signinout")) {
            if (mAct.isLiveRunning())
                return false;

            // Accounts logged in through "facebook" or "twitch" need a separate Google account for
            // YouTube. Until KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT holds one, a Google auth
            // flow starts with this fragment as listener, and setAuthenticationSuccess stores the
            // email when it finishes.
            String accountType = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE");
            String nonGoogleExtraYoutubeAccout = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT");

            if (accountType != null && (accountType.equals("facebook") || accountType.equals("twitch")) && nonGoogleExtraYoutubeAccout.isEmpty()) {
                SGRGoogle.getInstance().authGoogleAccount(mAct, DeviceUtils.getAndroidId(mAct, true));
                SGRGoogle.getInstance().setAuthGoogleListener(this);
            }
            // The detail screen opens only for a logged-in user who signed in with Google or has
            // already linked a YouTube account. Other logged-in users only get the auth flow
            // started above, and logged-out users get a toast.
            if (StGamerUtil.isLogin(mAct)) {
                if ((accountType.equals("facebook") || accountType.equals("twitch")) && nonGoogleExtraYoutubeAccout.isEmpty()) {
                    return false;
                }
                mAct.startYoutubeDetailSettingFragment();
            } else {
                GCommonUI.showToast(mAct, R.string.msg_need_login);
            }
        } else if (TextUtils.equals(preference.getKey(), "key_twitch_toggle_signinout")) {
            if (mAct.isLiveRunning())
                return false;

            // Twitch linking requires an app login. An unlinked account starts the Twitch login
            // with this fragment, and a linked one gets a confirm dialog before unlinking.
            if (StGamerUtil.isLogin(mAct)) {
                if (!StGamerUtil.isTwitchLogin(mAct)) {
                    StGamerUtil.loginTwitch(mAct, this);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
                    builder.setMessage(mAct.getString(R.string.msg_logout_confirm));
                    builder.setCancelable(true);
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StGamerUtil.logoutTwitch(mAct);
                            // The row is redrawn right after the local unlink, so its title
                            // switches back to the connect text.
                            settingPrefTwitch();
                        }
                    });

                    GCommonUI.showAlertDialog(mAct, builder);
                }
            } else {
                if (!StGamerUtil.isLogin(mAct)) {
                    GCommonUI.showToast(mAct, R.string.msg_need_login);
                }
            }
        } else if (TextUtils.equals(preference.getKey(), "key_open_setting_live")) {
            // Live setup needs a logged-in user and, for "facebook" or "twitch" accounts, a linked
            // Google account as well. When either is missing, a toast says what is needed.
            if (StGamerUtil.isLogin(mAct)) {
                String accountType = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE");
                String nonGoogleExtraYoutubeAccount = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT");
                if ((accountType.equals("facebook") || TextUtils.equals(accountType, "twitch")) && TextUtils.isEmpty(nonGoogleExtraYoutubeAccount)) {
                    GCommonUI.showToast(mAct, R.string.msg_need_google_auth);
                    return false;
                }

                // The YouTube email is inserted into the notice's format placeholder before the
                // guide page opens with that notice.
                String msg = String.format(mAct.getString(R.string.msg_setting_live_enable_notice), StGamerUtil.getYouTubeEmail(mAct));
                StGamerUtil.startCommonWebViewActivity(
                        mAct,
                        mAct.getString(R.string.setting_youtube_live_info),
                        "https://blog.example/app-blog/live-guide",
                        msg
                );
            } else {
                /** 로그인 하게 유도한다. */
                GCommonUI.showToast(mAct, R.string.msg_need_login);
            }
        } else if (TextUtils.equals(preference.getKey(), "key_pause_image_manager")) {
            // Both image rows share showEditImageDialog: true selects the pause image and false
            // selects the preview image.
            if (StGamerUtil.isLogin(mAct)) {
                showEditImageDialog(true);
            } else {
                GCommonUI.showToast(mAct, R.string.msg_need_login);
            }
        } else if (TextUtils.equals(preference.getKey(), "key_preview_image_manager")) {
            if (StGamerUtil.isLogin(mAct)) {
                showEditImageDialog(false);
            } else {
                GCommonUI.showToast(mAct, R.string.msg_need_login);
            }
        } else if (TextUtils.equals(preference.getKey(), "key_app_permission")) {
            // The permission info page opens in the external browser, whereas the chat-command and
            // withdrawal pages use the in-app web view activity.
            String url = "http://portal.example/n_web/app_permission";
            StGamerUtil.openBrowser(mAct, url);
        } else if (TextUtils.equals(preference.getKey(), "key_opensource")) {
            // The open-source list gains a debug button on the twelfth consecutive tap. The
            // post-increment compares the old count, so taps one to eleven see 0 to 10 and fail
            // the test. The twelfth tap sees 11, passes, and resets the count to 0.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mAct)
                    .content(R.string.opensource_list);
            // Repeated taps unlock the server URL debug popup
            if (mOpenSourceClickCount++ > 10) {
                mOpenSourceClickCount = 0;
                builder.positiveText("Debug mode");
                builder.onPositive(getTestUrlPopup());
            }
            builder.show();
            // Returning here skips the reset at the end of the method, which is what lets the
            // count grow across taps.
            return false;
        } else if (TextUtils.equals(preference.getKey(), "key_withdrawal")) {
            // Withdrawal is confirmed in a dialog first. Confirming opens the withdrawal page in
            // the app's web view activity with an empty message.
            if (StGamerUtil.login(mAct)) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mAct)
                        .content(R.string.msg_withdrawal_confirm)
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                String url = "http://portal.example/member/withdrawal";
                                StGamerUtil.startCommonWebViewActivity(
                                        mAct,
                                        mAct.getString(R.string.withdrawal),
                                        url,
                                        ""
                                );
                            }
                        });
                builder.show();
            }
        } else if (TextUtils.equals(preference.getKey(), "key_broad_intro_message") || TextUtils.equals(preference.getKey(), "key_broad_end_message")) {
            // The intro and end greetings are fetched fresh from the user info call before
            // editing, so the dialog starts with the server's current text.
            if (StGamerUtil.login(mAct)) {
                // The progress shown here is hidden in both callbacks; a failure shows no edit
                // dialog.
                GCommonUI.showProgressDialog2(mAct, true);
                String userNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO", "");
                VHttpClientUsage.getUserInfo(mAct, userNo, "", new VHttpClientListener() {
                    @Override
                    public void onRequest() {

                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        UserData userData = GHttpClientResponseParser.parseUserData(response);
                        // isCloing is true for the intro-message key and false for the end-message
                        // key. showBroadIntroEditDialog uses the same flag to choose the title,
                        // hint and which greeting gets posted.
                        boolean isCloing = TextUtils.equals(preference.getKey(), "key_broad_intro_message");
                        String message;
                        if (isCloing) {
                            message = userData.getChatIntro();
                        } else {
                            message = userData.getChatClosing();
                        }
                        showBroadIntroEditDialog(message, isCloing);
                        GCommonUI.showProgressDialog2(mAct, false);

                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        GCommonUI.showProgressDialog2(mAct, false);
                    }
                });
            }
        } else if (TextUtils.equals(preference.getKey(), "key_chat_cmd")) {
            // The row's own title becomes the title of the web view screen.
            StGamerUtil.startCommonWebViewActivity(
                    mAct,
                    preference.getTitle().toString(),
                    "http://portal.example/xsplit/chat_cmd_setup",
                    ""
            );
        } else if (TextUtils.equals(preference.getKey(), "key_twitch_streaming_key")) {
            // Opens the stream key registration screen in the host activity; no login check is
            // made here.
            mAct.startTwitchRegistFragment();
        }

        // Reached by every branch that does not return early, which ends any run of open-source
        // taps.
        mOpenSourceClickCount = 0;
        return false;
    }

    /**
     * Builds the debug-button callback. It opens an input dialog prefilled with a server URL. The
     * negative button clears KEY_TEST_SERVER_URL and the positive button stores the typed text.
     * Both show a toast asking the user to restart, since the new value is only written to storage
     * here.
     */
    private MaterialDialog.SingleButtonCallback getTestUrlPopup() {
        return new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                new MaterialDialog.Builder(mAct)
                        .input("http://upload.broadcast.example", "http://upload.broadcast.example", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                            }
                        })
                        .negativeText("실서버url로 변경")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_TEST_SERVER_URL", "");
                                String url = "http://api.portal.example";
                                GCommonUI.showToast(mAct, url + " 앱 종료 후 재시작해주세요");
                            }
                        })
                        .positiveText("테스트url로 변경")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The text is stored exactly as typed. An empty field stores an
                                // empty string, which is the same value the negative button
                                // writes.
                                String value = dialog.getInputEditText().getText().toString();
                                TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_TEST_SERVER_URL", value);
                                GCommonUI.showToast(mAct, value + " 앱 종료 후 재시작해주세요");
                            }
                        })
                        .show();
            }
        };
    }

    /**
     * 이미지 편집 팝업
     ***/
    private void showEditImageDialog(final boolean isPauseImageEditMode) {
        // Shows the current pause or preview image in a web view inside a dialog, with buttons to
        // reset it to the default or pick a new picture. Reset and upload both call back here to
        // show the result, and logged-out users get nothing.
        if (!StGamerUtil.isLogin(mAct))
            return;

        try {

            // The user number forms the image URL: the pause image uses it as a path segment and
            // the preview image as a user_no query parameter.
            String userNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
            StGamerWebview webview = new StGamerWebview(mAct);
            String imageGetUrl;
            if (isPauseImageEditMode)
                imageGetUrl = "http://api.portal.example/api/r/user_stop_img/" + userNo;
            else
                imageGetUrl = "http://api.portal.example/api/post/thumb_view?user_no=" + userNo;

            LogUtils.w(TAG, "showEditImageDialog imageGetUrl " + imageGetUrl);

            webview.loadUrl(imageGetUrl);
            // Any earlier image dialog is cancelled first, so a dialog reopened after a reset or
            // upload replaces the old one instead of stacking on top of it.
            if (mEditPauseImageDialog != null)
                mEditPauseImageDialog.cancel();

            mEditPauseImageDialog = new MaterialDialog.Builder(mAct)
                    .customView(webview, false)
                    .neutralText(R.string.setting_default_pause_image)
                    .positiveText(R.string.action_select_picture)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            resetEditImage(isPauseImageEditMode);
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            editEditImage(isPauseImageEditMode);
                        }
                    })
                    .show();
        } catch (Exception e) {
            // Any failure while building the web view or dialog is only logged, and no dialog is
            // shown.
            LogUtils.w(TAG, e.toString());
        }
    }

    /**
     * 이미지 초기화 처리를 서버에 요청한다.
     ***/
    private void resetEditImage(final boolean isPauseImageEditMode) {
        // Asks the server to restore the default image for the given mode. On success the dialog
        // reopens so the web view loads the restored image; on failure the error is only logged.
        VHttpClientUsage.updateResetEditImage(mAct, isPauseImageEditMode, new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                GCommonUI.showToast(mAct, R.string.setting_success_update_default_pause_image);
                showEditImageDialog(isPauseImageEditMode);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.w(TAG, "resetEditImage onFailure ");
                if (errorInfo != null) {
                    LogUtils.w(TAG, "resetEditImage onFailure : " + errorInfo.toString());
                }
            }
        });
    }

    /**
     * 이미지 선택 화면을 연다.
     ***/
    private void editEditImage(final boolean isPauseImageEditMode) {
        // Asks for storage permission before launching the picker. A denial is only logged, and
        // the image stays unchanged.
        PermissionUtils.requestExternalStoragePermission(mAct, new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent();
                intent.setType("vnd.android.cursor.dir/image");

                if (android.os.Build.VERSION.SDK_INT < 19) {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intent.setAction(Intent.ACTION_PICK);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.setType("image/*");
                    intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }

                // The request code records which image is being edited, so onActivityResult
                // uploads either as pause (2000) or as preview (1000).
                int REQUEST_SELECT_PHOTO = REQUEST_SELECT_PREVIEW_PHOTO;
                if (isPauseImageEditMode)
                    REQUEST_SELECT_PHOTO = REQUEST_SELECT_PAUSE_PHOTO;
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(Intent.createChooser(intent, mAct.getResources().getString(R.string.action_select_picture)), REQUEST_SELECT_PHOTO);
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                LogUtils.w(TAG, "onPermissionDenied : ");
            }
        });
    }

    /**
     * Redraws the YouTube row from the stored account type. Google accounts show the
     * detail-setting title with the login email. "facebook" and "twitch" accounts show a sign-in
     * prompt until an extra YouTube account is stored, and then that account. Any other type shows
     * the plain account title with an empty summary.
     */
    private void settingPrefYoutube() {
        Preference prefYoutube = findPreference("key_youtube_toggle_signinout");
        prefYoutube.setIcon(ContextCompat.getDrawable(mAct, R.drawable.ic_youtube_sgr_24dp));
        // The click listener is registered again on each redraw; setting the same listener again
        // has no further effect.
        prefYoutube.setOnPreferenceClickListener(this);
        prefYoutube.setEnabled(true);
        String type = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE");
        if (type.equals("google")) {
            prefYoutube.setTitle(mAct.getString(R.string.setting_youtube_detail_setting));
            prefYoutube.setSummary(TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_EMAIL_ADDRESS"));
            prefYoutube.setEnabled(true);
        } else if (type.equals("facebook") || type.equals("twitch")) {
            String accountEmail = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT");
            if (accountEmail == null || accountEmail.isEmpty()) {
                prefYoutube.setTitle(mAct.getString(R.string.setting_youtube_signin));
                prefYoutube.setSummary(mAct.getString(R.string.setting_youtube_signin_summary));
            } else {
                prefYoutube.setTitle(mAct.getString(R.string.setting_youtube_detail_setting));
                prefYoutube.setSummary(accountEmail);
                prefYoutube.setEnabled(true);
            }
        } else {
            prefYoutube.setTitle(mAct.getString(R.string.setting_youtube_account));
            prefYoutube.setSummary("");
        }
    }

    /**
     * Called by the Google auth flow started from the YouTube row. For "facebook" or "twitch"
     * accounts it stores the returned email as the extra YouTube account and redraws the row. A
     * null name or email changes nothing, and neither does any other account type.
     */
    @Override
    public void setAuthenticationSuccess(String name, String email, String serialId) {
        if (name != null && email != null) {
            String accountType = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE");
            if (accountType.equals("facebook") || accountType.equals("twitch")) {
                TrayPreferenceUtils.setString(
                        this.getActivity(),
                        "tv.streetgamer.preference.KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT",
                        email
                );
                settingPrefYoutube();
            }
        }
    }

    @Override
    public void setAuthenticationFailed(String msg) {
        // A failed Google auth is only logged, so the YouTube row keeps its sign-in prompt.
        LogUtils.logErrorIfDebug(TAG, "setAuthenticationFailed : " + msg);
    }

    /**
     * Returning true consumes the long-press so no further handling follows. The open-source row
     * is consumed with no action, the version row sets mSecretFlag, and any other item, including
     * a non-Preference item, returns false.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = (ListView) parent;
        Object obj = listView.getAdapter().getItem(position);
        if (obj instanceof Preference) {
            Preference preference = (Preference) obj;

            // matches treats the key as a regular expression, but these keys contain only letters
            // and underscores, so it works as an exact comparison.
            if (preference.getKey().matches("key_opensource"))
                return true;

            if (preference.getKey().matches("key_app_version")) {
                mSecretFlag = true;
                return true;
            }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logErrorIfDebug(TAG, "onActivityResult : " + requestCode);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PREVIEW_PHOTO || requestCode == REQUEST_SELECT_PAUSE_PHOTO) {
                // A result without a data URI is ignored.
                Uri selectedImageUri = data.getData();
                if (selectedImageUri == null)
                    return;

                try {
                    // Resolving the URI to a file can throw; that is caught below and reported
                    // with a missing-file toast.
                    File file = FileUtils.getFile(mAct, selectedImageUri);
                    // The request code decides the upload target, matching the codes chosen in
                    // editEditImage.
                    final boolean isPauseImage = (requestCode == REQUEST_SELECT_PAUSE_PHOTO);
                    VHttpClientUsage.postEditImage(mAct, isPauseImage, file, new VHttpClientListener() {

                        @Override
                        public void onRequest() {
                            GCommonUI.showProgressDialog(mAct);
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            GCommonUI.dismissProgressDialog(mAct);
                            if (response != null)
                                GCommonUI.showToast(mAct, R.string.setting_success_update_pause_image);
                            // After the upload the dialog reopens so the web view shows the new
                            // image. A null response still reopens it but skips the success toast,
                            // and a failure only hides the progress dialog.
                            showEditImageDialog(isPauseImage);
                        }

                        @Override
                        public void onFailure(ErrorInfo errorData) {
                            GCommonUI.dismissProgressDialog(mAct);
                        }
                    });

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    GCommonUI.showToast(mAct, R.string.msg_not_exist_file);
                }

            } else if (requestCode == 3015) {
                // For request code 3015 the only action is redrawing the Twitch row from the
                // current link state.
                settingPrefTwitch();
            }
        }

    }

    /**
     * Redraws the Twitch row. Below Lollipop it removes the row from the user category and stops.
     * Otherwise the title follows the link state and, for a linked account, the channel info is
     * fetched.
     */
    private void settingPrefTwitch() {
        final boolean isTwitchLogin = StGamerUtil.isTwitchLogin(mAct);
        final Preference prefTwitchLogin = findPreference("key_twitch_toggle_signinout");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            PreferenceCategory prefUser = (PreferenceCategory) findPreference("setting_user_category");
            if (prefTwitchLogin != null)
                prefUser.removePreference(prefTwitchLogin);
            return;
        }
        prefTwitchLogin.setTitle(mAct.getString(isTwitchLogin ? R.string.setting_twitch_account_info : R.string.title_twitch_account_connect));
        prefTwitchLogin.setIcon(ContextCompat.getDrawable(mAct, R.drawable.ic_twitch_24dp));
        prefTwitchLogin.setOnPreferenceClickListener(this);
        String summary = "";
        String userNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");

        if (isTwitchLogin) {

            // The response is cached raw under KEY_TWITCH_INFO and parsed for the user name, which
            // becomes the summary. Parse errors are only logged, and an empty or null response
            // changes nothing.
            VHttpClientUsage.getTwitchChannelInfo(mAct, userNo, new VHttpClientListener() {
                @Override
                public void onRequest() {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (response == null)
                            return;
                        String data = response.toString();
                        // An empty JSON string neither overwrites the cached Twitch info nor
                        // touches the summary.
                        if (!data.isEmpty()) {
                            TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_TWITCH_INFO", data);
                            TwitchData twitchData = GHttpClientResponseParser.parseTwitchInfo(data);

                            prefTwitchLogin.setSummary(twitchData.getUserName());
                        }
                    } catch (Exception e) {
                        LogUtils.d(TAG, e.toString());
                    }
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        } else {
            // An unlinked but logged-in user sees the sign-in summary; a logged-out user sees an
            // empty one.
            if (StGamerUtil.isLogin(mAct))
                summary = mAct.getString(R.string.setting_youtube_signin_summary);
        }

        // For a linked account this writes an empty string; the user name comes only from the
        // fetch above.
        prefTwitchLogin.setSummary(summary);

    }

    /**
     * 방송 시작, 끝 인삿말 입력 팝업
     ***/
    private void showBroadIntroEditDialog(String defaultMsg, final boolean isCloingEdit) {
        // Called from a network callback, so it first checks that the fragment is still added; the
        // fragment's own getString below needs an attached fragment.
        if (!isAdded())
            return;

        LogUtils.logErrorIfDebug(TAG, "showBroadIntroEditDialog");
        final View view = mAct.getLayoutInflater().inflate(R.layout.view_alert_input_change_broadintro, null);
        final TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.edittxt_alert_input_layout);
        final EditText edittxtInput = view.findViewById(R.id.edittxt_alert_input);
        // The defaults are for the intro message; a false flag switches the title and hint to the
        // end message.
        int RES_TITLE = R.string.setting_broad_intro_message;
        String hint = mAct.getString(R.string.msg_change_broadintro_message);
        if (!isCloingEdit) {
            RES_TITLE = R.string.setting_broad_end_message;
            hint = getString(R.string.msg_hint_message_broad_closing);
        }

        edittxtInput.setHint(hint);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mAct);
        builder.title(RES_TITLE);
        builder.titleColorRes(R.color.white);

        // Turns on the layout's error state above 64 characters and clears it for 0 to 64. For
        // example, 65 characters enable it and deleting one character disables it again.
        inputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if (length > 0) {
                    if (length > 64) {
                        inputLayout.setErrorEnabled(true);
                    } else {
                        inputLayout.setErrorEnabled(false);
                    }
                } else {
                    inputLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Set after the watcher is attached, so a stored message longer than 64 characters shows
        // the error as soon as the dialog opens.
        edittxtInput.setText(defaultMsg);
        builder.customView(view, false);

        builder.positiveText(R.string.confirm);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Login is checked again because the user may have been logged out by the time
                // they confirm.
                if (!StGamerUtil.isLogin(mAct))
                    return;
                try {
                    String changeMessage = edittxtInput.getText().toString();
                    int length = changeMessage.length();
                    // Text over the limit is dropped without a message: with 65 characters the
                    // click returns and no request is made.
                    if (length > 64) {
                        return;
                    }
                    // The result is only logged in both callbacks, so the screen shows nothing on
                    // success or failure.
                    VHttpClientUsage.postBroadGreetingEditComment(mAct, isCloingEdit, changeMessage, new VHttpClientListener() {
                        @Override
                        public void onRequest() {

                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response == null)
                                return;
                            LogUtils.logErrorIfDebug(TAG, "postBroadIntroEditComment onSuccess  " + response.toString());
                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {
                            if (errorInfo == null)
                                return;
                            LogUtils.logErrorIfDebug(TAG, "showBroadIntroEditDialog onFailure Exception : " + errorInfo.toString());
                        }
                    });

                } catch (Exception e) {
                    LogUtils.logErrorIfDebug(TAG, "showBroadIntroEditDialog Exception : " + e);
                }
            }

        });

        builder.negativeText(R.string.cancel);

        GCommonUI.showMaterialDialog(mAct, builder);

    }
}
