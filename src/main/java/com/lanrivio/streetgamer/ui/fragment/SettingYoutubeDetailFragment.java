/*
 * Shows the YouTube live settings as a preference screen with two checkboxes, whose checked state
 * is filled in only after an asynchronous channel-info request finishes. onResume opens a progress
 * dialog and starts that request. On success, setYoutubeSettingSwitch puts the channel title in
 * the category heading, sets both boxes from stored booleans and closes the dialog. On failure,
 * both boxes are cleared, the dialog closes and a toast appears. Clicking either box copies the
 * user's YouTube email to the clipboard at most once per fragment instance, then opens a web-view
 * activity. onAttach must run before onCreate, because onCreate resolves preference keys through
 * mAct.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.api.services.youtube.model.Channel;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.SettingActivity;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import lab.ggoma.external.SGRGoogle;
import lab.ggoma.external.youtube.YouTubeChannelInfo;

public class SettingYoutubeDetailFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener
        , Preference.OnPreferenceClickListener
        , Preference.OnPreferenceChangeListener {

    private static final String TAG = "GGOMA_" + SettingYoutubeDetailFragment.class.getSimpleName();
    private SettingActivity mAct;
    private View rootView;

    private PreferenceCategory preferenceCategory;
    private CheckBoxPreference prefLiveEvent, prefShareLive;

    /**
     * Set true after the first successful clipboard copy and never reset here, so a fresh instance
     * copies again but the same instance never does.
     */
    private boolean isCopiedEmail = false;

    /**
     * Both single-value overloads wrap their value in a new Bundle under a fixed key and delegate
     * to newInstance(Bundle).
     */
    public static SettingYoutubeDetailFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("tv.streetgamer.fragmentKEY_VALUE_TITLE", title);
        return newInstance(args);
    }

    public static SettingYoutubeDetailFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt("tv.streetgamer.fragmentKEY_VALUE_SECTION_NUMBER", sectionNumber);
        return newInstance(args);
    }

    public static SettingYoutubeDetailFragment newInstance(Bundle args) {
        SettingYoutubeDetailFragment fragment = new SettingYoutubeDetailFragment();
        // A null bundle leaves the fragment with no arguments at all, rather than an empty Bundle.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a SettingActivity or this cast throws; every later method uses
        // mAct for strings, dialogs and toasts.
        mAct = (SettingActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_youtube_setting);

        // findPreference returns null when the XML has no matching key, which is why the category
        // and both checkboxes are null-checked before use here.
        preferenceCategory = (PreferenceCategory) findPreference("setting_youtube_detail_setting_category_id");
        prefLiveEvent = (CheckBoxPreference) findPreference(mAct.getString(R.string.key_pref_settings_youtube_is_live_event));
        if (prefLiveEvent != null) {
            prefLiveEvent.setOnPreferenceChangeListener(this);
            prefLiveEvent.setOnPreferenceClickListener(this);
        }
        prefShareLive = (CheckBoxPreference) findPreference(mAct.getString(R.string.key_pref_settings_youtube_is_share_live));
        if (prefShareLive != null) {
            prefShareLive.setOnPreferenceChangeListener(this);
            prefShareLive.setOnPreferenceClickListener(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The background colour is applied to whatever view the superclass built, not to a custom
        // layout.
        rootView.setBackgroundColor(ContextCompat.getColor(mAct, R.color.c_1f2532));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume to pair with the unregister in onPause.
        getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        // Every callback path closes this dialog: success through setYoutubeSettingSwitch, a null
        // channel in the else branch below, and failure directly.
        GCommonUI.showProgressDialog(mAct, true);

        SGRGoogle.getInstance()
                .youtubeChannelInfo(mAct, new YouTubeChannelInfo.IYoutubeAsyncChannelInfo() {
                    @Override
                    public void onChannelInfoData(Channel channelData) {
                        // A null channel skips setYoutubeSettingSwitch and only closes the
                        // progress dialog opened above.
                        if (null != channelData) {
                            setYoutubeSettingSwitch(channelData);
                        } else {
                            GCommonUI.dismissProgressDialog(mAct);
                        }
                    }

                    @Override
                    public void onFailureChannelInfoData(String errorMsg) {
                        LogUtils.logErrorIfDebug(TAG, "onFailureChannelInfoData In");
                        // Both boxes are unchecked on failure, so they do not keep a stale state
                        // from an earlier read.
                        prefLiveEvent.setChecked(false);
                        prefShareLive.setChecked(false);
                        GCommonUI.dismissProgressDialog(mAct);
                        GCommonUI.showToast(mAct, R.string.msg_youtube_channel_info_read_fail);
                        if (TextUtils.isEmpty(errorMsg) == false) {
                            // Only an error text containing this phrase adds the alert dialog on
                            // top of the generic toast.
                            if (errorMsg.contains("the name must not be empty")) {
                                GCommonUI.showAlertDialogDefault(mAct, "채널읽기 오류", "이 문제가 지속되면 앱 삭제 후 재설치를 권장합니다.");
                            }
                        }
                    }
                });

    }

    @Override
    public void onPause() {

        // Unregistering before super.onPause balances the registration done in each onResume, so
        // the listener is never registered twice.
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);

        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only logs the changed key; no preference change triggers any other action.
        LogUtils.d(TAG, "onSharedPreferenceChanged : key :  " + key);
     }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true accepts every new value, so the framework applies the checkbox's new
        // checked state unchanged.
        boolean result = true;

        return result;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        clickPreference(preference);

        // Returning false lets the click go on to the preference framework's default handling
        // after clickPreference has run.
        return false;
    }

    /**
     * Chooses the web page title and description by comparing the clicked preference's identity
     * against the two fields. Any other preference leaves both strings empty.
     */
    private void clickPreference(Preference clickedView) {
        LogUtils.logErrorIfDebug(TAG, "onPreferenceChange : preference : " + clickedView);

        String title = "";
        String subscriptDescription = "";

        String getEmail = StGamerUtil.getYouTubeEmail(mAct);

        if(prefLiveEvent == clickedView) {
            title = prefLiveEvent.getTitle().toString();

        } else if(prefShareLive == clickedView) {
            // Only the share-live box passes a description; the live-event box passes an empty
            // one.
            subscriptDescription = mAct.getString(R.string.msg_setting_live_share_live);
            title = prefShareLive.getTitle().toString();
        }

        // The copy is skipped when no email is stored or it was already copied. For example, a
        // second click in the same instance opens the web page without another toast.
        if (TextUtils.isEmpty(getEmail) == false && isCopiedEmail == false) {
            StGamerUtil.copyClipboard(mAct, getEmail);
            GCommonUI.showToast(mAct, R.string.msg_success_email_copy);
            isCopiedEmail = true;
        }

        // Both boxes open the same fixed YouTube page; only the title and description differ.
        String playlistUrl = "https://www.youtube.com/features";
        StGamerUtil.startCommonWebViewActivity(
                mAct,
                title,
                playlistUrl,
                subscriptDescription);

    }

    /**
     * Applies fetched channel data to the screen: the category title becomes the channel title
     * followed by a space and the category suffix string, e.g. "MyChannel " + suffix. The boxes
     * are set from stored booleans that default to false.
     */
    private void setYoutubeSettingSwitch(Channel channelData) {

        if(null != channelData) {

            if(null != preferenceCategory) {
                // An empty channel title keeps the category's title as declared in the XML.
                if (TextUtils.isEmpty(channelData.getSnippet().getTitle()) == false) {
                    preferenceCategory.setTitle(channelData.getSnippet().getTitle() + " " +
                            mAct.getString(R.string.setting_youtube_detail_setting_category_title));
                }
            }

            // 라이브 이벤트 구독 설정
            prefLiveEvent.setChecked(
                    TrayPreferenceUtils.getBoolean(mAct,
                            "tv.streetgamer.preference.KEY_USER_YOUTUBE_CHANNEL_LIVE_ENABLE",
                            false));
            // 실시간 재생 목록 공유
            prefShareLive.setChecked(
                    TrayPreferenceUtils.getBoolean(mAct,
                            "tv.streetgamer.preference.KEY_USER_YOUTUBE_CHANNEL_LIVE_SHARE_ENABLE",
                            false));
        }

        // Runs even when channelData is null, so the progress dialog is closed in every case.
        GCommonUI.dismissProgressDialog(mAct);
    }



}
