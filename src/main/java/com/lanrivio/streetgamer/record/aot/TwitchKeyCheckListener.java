/*
 * Handles the server reply to a Twitch stream-key check made while the Twitch switch is toggled. A
 * key that is missing, the text "null" or not prefixed "live_" is rejected: a toast and the
 * settings dialog appear and the switch turns off. A valid key sets the manager's Twitch flag from
 * the switch and is merged into the stored KEY_TWITCH_INFO JSON.
 */
package com.lanrivio.streetgamer.record.aot;

import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;

import org.json.JSONObject;

/** 트위치 Key값 동기화용 Listener */
class TwitchKeyCheckListener implements VHttpClientListener {

    final AotManager manager;
    final CompoundButton compoundButton;

    //constructor
    TwitchKeyCheckListener(AotManager manager, CompoundButton compoundButton) {
        this.manager = manager;
        this.compoundButton = compoundButton;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {

        String stream_key = jsonObject.optString("stream_key", "");
        Log.d(AotManager.TAG, "onSuccess: " + (TextUtils.isEmpty(stream_key) ? "empty stream_key" : "stream_key received"));
        // optString returns "" for a missing key and "null" for a JSON null. "live_abc" passes,
        // while "abc" fails.
        if(TextUtils.isEmpty(stream_key) || TextUtils.equals("null", stream_key) || (!stream_key.startsWith("live_") )){
            GCommonUI.showToast(manager.mService, R.string.not_valid_twitch_key);
            manager.showNeedTwitchSettingDialog();
            compoundButton.setChecked(false);
        }else{
            // The manager's flag copies whatever the switch shows at reply time.
            manager.setCheckTwitchLive(compoundButton.isChecked());

            //트위치Key값이 유효하면 Tray 설정에 키값 저장.
            try{
                String twitch_info = TrayPreferenceUtils.getString(manager.mService, "tv.streetgamer.preference.KEY_TWITCH_INFO");
                // If the stored value is absent or not JSON, the exception is swallowed; the key
                // goes unsaved but the flag above stays set.
                JSONObject twitchinfo = new JSONObject(twitch_info);
                // Only stream_key is overwritten; other fields in the stored object are kept.
                twitchinfo.put("stream_key", stream_key);
                TrayPreferenceUtils.setString(manager.mService, "tv.streetgamer.preference.KEY_TWITCH_INFO", twitchinfo.toString());
            }catch (Exception e){
            }
        }
    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {
        // A failed request shows the dialog and turns the switch off without a toast.
        manager.showNeedTwitchSettingDialog();
        compoundButton.setChecked(false);
    }

    @Override
    public void onRequest() {

    }
}
