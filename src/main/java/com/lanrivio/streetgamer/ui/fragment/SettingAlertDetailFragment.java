/*
 * Shows five push-alert checkboxes, loads their state from the server once the view exists, and
 * sends each click to the server as an update. One listener object serves both the initial fetch
 * and every update. It shows a progress dialog while a request runs, applies any returned settings
 * on success, and on failure puts back the checkbox last clicked. The pair mPendingPref and
 * mPendingChecked links a click to its reply, and either outcome clears it. Preferences are looked
 * up in onCreate, which relies on onAttach having already stored the host activity.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import org.json.JSONObject;

/**
 * A {@link Fragment} subclass.
 */
public class SettingAlertDetailFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener , Preference.OnPreferenceClickListener,Preference.OnPreferenceChangeListener{

    private static final String TAG = "GGOMA_" + SettingAlertDetailFragment.class.getSimpleName();

    /**
     * Host activity, set in onAttach. The cast requires the fragment to be attached to a
     * BaseActivity, and onCreate uses this field to resolve the preference keys.
     */
    private BaseActivity mAct;

    private CheckBoxPreference prefPushNotice;
    private CheckBoxPreference prefPushComment;
    private CheckBoxPreference prefPushFollow;
    private CheckBoxPreference prefPushFollowUpload;
    private CheckBoxPreference prefPushMention;

    /**
     * The checkbox whose update is in flight, and the value sent for it. Only the latest click is
     * held, so a second click before the first reply replaces it. Null means no update is pending,
     * as during the initial fetch.
     */
    private CheckBoxPreference mPendingPref;
    private boolean mPendingChecked;

    /**
     * Puts the title under a fixed argument key and hands construction to newInstance(Bundle).
     */
    public static SettingAlertDetailFragment newInstance(String sectionTitle) {
        Bundle args = new Bundle();
        args.putString("tv.streetgamer.fragmentKEY_VALUE_TITLE", sectionTitle);
        return newInstance(args);
    }

    public static SettingAlertDetailFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt("tv.streetgamer.fragmentKEY_VALUE_SECTION_NUMBER", sectionNumber);
        return newInstance(args);
    }

    /**
     * A null bundle leaves the fragment without arguments.
     */
    public static SettingAlertDetailFragment newInstance(Bundle bundle) {
        SettingAlertDetailFragment fragment = new SettingAlertDetailFragment();
        if(bundle != null) fragment.setArguments(bundle);
        return fragment;
    }

    public SettingAlertDetailFragment() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAct                                    = ((BaseActivity) activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each of the five keys looked up below must be defined in this XML for the lookups to
        // return the checkboxes.
        addPreferencesFromResource(R.xml.preferences_alert_email_push);

        prefPushNotice              = (CheckBoxPreference) findPreference(mAct.getString(R.string.key_pref_settings_alert_push_is_notice));
        prefPushNotice.setOnPreferenceClickListener(this);

        prefPushComment             = (CheckBoxPreference) findPreference(mAct.getString(R.string.key_pref_settings_alert_push_is_comment));
        prefPushComment.setOnPreferenceClickListener(this);

        prefPushFollow              = (CheckBoxPreference) findPreference(mAct.getString(R.string.key_pref_settings_alert_push_is_follow));
        prefPushFollow.setOnPreferenceClickListener(this);

        prefPushFollowUpload        = (CheckBoxPreference) findPreference(mAct.getString(R.string.key_pref_settings_alert_push_is_follow_upload));
        prefPushFollowUpload.setOnPreferenceClickListener(this);

        prefPushMention             = (CheckBoxPreference) findPreference(mAct.getString(R.string.key_pref_settings_alert_push_is_mention));
        prefPushMention.setOnPreferenceClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view                               = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(ContextCompat.getColor(mAct, R.color.c_1f2532));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches the current settings with the shared listener. mPendingPref is null at this
        // point, so a failure here changes no checkbox.
        VHttpClientUsage.getAlertEmailSetting(mAct, mAlertSettingHttpClientListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so key changes are logged only
        // while the screen is in the foreground.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LogUtils.logErrorIfDebug("onSharedPreferenceChanged : key :  " + key);
    }

    private VHttpClientListener mAlertSettingHttpClientListener=new VHttpClientListener() {
        @Override
        public void onRequest() {
            GCommonUI.showProgressDialog(mAct);
        }

        @Override
        public void onSuccess(JSONObject response) {
            GCommonUI.dismissProgressDialog(mAct);
            // Cleared before the null check, so an update counts as finished even when the reply
            // has no body.
            mPendingPref = null;

            if(response == null) return;

            // Replies to the initial fetch and to every update both pass through here. The
            // server's values therefore override the local checkbox state for each key the reply
            // contains.
            setAlertSettingSwitch(response);

        }

        @Override
        public void onFailure(ErrorInfo error) {
            GCommonUI.dismissProgressDialog(mAct);
            // An update the server did not store goes back to the value it had before the click.
            if(mPendingPref != null){
                // mPendingChecked is the value that was sent, so its opposite is the state before
                // the click. For example, a sent true is restored to unchecked.
                mPendingPref.setChecked(!mPendingChecked);
                mPendingPref = null;
            }
        }
    };

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Every preference given this listener in onCreate is a CheckBoxPreference, so the cast
        // holds for all of them.
        CheckBoxPreference p=(CheckBoxPreference)preference;

        if(p != null){
            clickChangeSwitch(p);
        }

        // Returning false reports the click as not handled by this listener.
        return false;
    }

    private void clickChangeSwitch(CheckBoxPreference preference){

        LogUtils.logErrorIfDebug(TAG, "clickChangeSwitch : preference.getKey() : " + preference.getKey() + " : flag : " + preference.isChecked());

        // The state read here is the one the click produced, and it is the value the server is
        // asked to store.
        mPendingPref = preference;
        mPendingChecked = preference.isChecked();
        VHttpClientUsage.updateAlertEmailSetting(mAct, preference.getKey() , preference.isChecked() , mAlertSettingHttpClientListener);

    }

    // Checks each push option whose key the server response holds with the value "Y".
    private void setAlertSettingSwitch(JSONObject settings){

        // optString gives an empty string for a missing key, so an absent key leaves its checkbox
        // unchanged. Any non-empty value other than "Y", such as "N", unchecks it.
        if(!TextUtils.isEmpty(settings.optString(prefPushNotice.getKey()))){
            prefPushNotice.setChecked(TextUtils.equals(settings.optString(prefPushNotice.getKey()) , "Y"));
        }

        if(!TextUtils.isEmpty(settings.optString(prefPushComment.getKey()))){
            prefPushComment.setChecked(TextUtils.equals(settings.optString(prefPushComment.getKey()) , "Y"));
        }

        if(!TextUtils.isEmpty(settings.optString(prefPushFollow.getKey()))){
            prefPushFollow.setChecked(TextUtils.equals(settings.optString(prefPushFollow.getKey()) , "Y"));
        }

        if(!TextUtils.isEmpty(settings.optString(prefPushFollowUpload.getKey()))){
            prefPushFollowUpload.setChecked(TextUtils.equals(settings.optString(prefPushFollowUpload.getKey()) , "Y"));
        }

        if(!TextUtils.isEmpty(settings.optString(prefPushMention.getKey()))){
            prefPushMention.setChecked(TextUtils.equals(settings.optString(prefPushMention.getKey()) , "Y"));
        }

    }

    /**
     * Accepts every proposed value by returning true.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }
}
