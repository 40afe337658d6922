/*
 * Takes the reply to a Twitch stream-key request tied to a switch. Keys that are empty, the text
 * "null" or lacking the "live_" prefix trigger a toast, the settings dialog and an unchecked
 * switch. Otherwise the manager's Twitch flag follows the switch and the key is written into the
 * stored KEY_TWITCH_INFO JSON.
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
class TwitchKeyCheckListener2 implements VHttpClientListener {

    final AotManager manager;
    final CompoundButton compoundButton;

    //constructor
    TwitchKeyCheckListener2(AotManager manager, CompoundButton compoundButton) {
        this.manager = manager;
        this.compoundButton = compoundButton;
    }

    @Override
    public void onRequest() {}

    @Override
    public void onSuccess(JSONObject jsonObject) {

        String stream_key = jsonObject.optString("stream_key", "");
        Log.d(AotManager.TAG, "onSuccess: " + (TextUtils.isEmpty(stream_key) ? "empty stream_key" : "stream_key received"));
        // Example: "live_x1" is accepted, while "x1", "" and "null" are rejected.
        if(TextUtils.isEmpty(stream_key) || TextUtils.equals("null", stream_key) || (!stream_key.startsWith("live_") )){
            GCommonUI.showToast(manager.mService, R.string.not_valid_twitch_key);
            manager.showNeedTwitchSettingDialog();
            compoundButton.setChecked(false);
        }else{
            manager.setCheckTwitchLive(compoundButton.isChecked());

            //트위치Key값이 유효하면 Tray 설정에 키값 저장.
            try{
                String twitch_info = TrayPreferenceUtils.getString(manager.mService, "tv.streetgamer.preference.KEY_TWITCH_INFO");
                // A missing or malformed stored value throws here; the catch drops the save and
                // leaves the flag set.
                JSONObject twitchinfo = new JSONObject(twitch_info);
                twitchinfo.put("stream_key", stream_key);
                TrayPreferenceUtils.setString(manager.mService, "tv.streetgamer.preference.KEY_TWITCH_INFO", twitchinfo.toString());
            }catch (Exception e){
            }
        }
    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {
        // On request failure there is no toast, only the dialog and an unchecked switch.
        manager.showNeedTwitchSettingDialog();
        compoundButton.setChecked(false);
    }
}
