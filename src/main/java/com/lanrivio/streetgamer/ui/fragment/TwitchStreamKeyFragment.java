/*
 * Lets the user view and replace a stream key that is kept on the server. When the view is created
 * it fetches the current key into the input and into mKey, and the button submits the input after
 * three local checks. mKey is the state shared by the two paths: getKey fills it, setKey compares
 * against it and overwrites it after the server accepts a new key. After a successful save it also
 * asks for fresh channel info and patches the key into the cached channel-info JSON in
 * preferences.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import org.json.JSONObject;

public class TwitchStreamKeyFragment extends BaseFragment {
	private AppCompatEditText mInput;
	private AppCompatButton mBtn;
	private String mKey;
	
	public TwitchStreamKeyFragment() {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_regist_twitch_key, container, false);
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBtn = view.findViewById(R.id.f_regist_twitch_key_btn);
		mInput = view.findViewById(R.id.f_regist_twitch_key_input);
		mBtn.setOnClickListener(v -> setKey());
		// Runs after the listener is wired; until the response arrives mKey stays null, so the
		// "same key" check cannot match yet.
		getKey();
	}
	
	private void setKey() {
		if (TextUtils.isEmpty(mInput.getText())) {
			GCommonUI.showToast(mAct, R.string.twitch_stream_key_null);
			return;
		}
		
		// Only a rough format check: "live_abc" passes and "abc" is rejected without a request.
		if (!mInput.getText().toString().startsWith("live_")) {
			GCommonUI.showToast(mAct, R.string.not_valid_twitch_key);
			return;
		}
		
		// Skips the request when the input equals the key last loaded or saved.
		if (mInput.getText().toString().equals(mKey)) {
			GCommonUI.showToast(mAct, R.string.twitch_stream_key_same);
			return;
		}
		
		
		
		VHttpClientUsage.setTwitchKey(mAct, mInput.getText().toString(), new VHttpClientListener() {
			
			@Override
			public void onRequest() {
				GCommonUI.showProgressDialog(mAct);
			}
			
			@Override
			public void onSuccess(JSONObject object) {
				GCommonUI.dismissProgressDialog(mAct);
				GCommonUI.showToast(mAct, R.string.twitch_key_regist);
				// Recording the saved key means pressing the button again with the same text shows
				// the "same key" toast.
				mKey = mInput.getText().toString();
				
				// Any exception here, such as a stored value that does not parse as JSON, is
				// swallowed, so the success toast and the new mKey still stand.
				try {
					getTwitchInfo();
					String twitchInfo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_TWITCH_INFO");
					JSONObject twObject = new JSONObject(twitchInfo);
					twObject.put("stream_key", mKey);
					TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_TWITCH_INFO", twObject.toString());
				}catch(Exception e) {}
			}
			
			@Override
			public void onFailure(ErrorInfo errorInfo) {
				GCommonUI.dismissProgressDialog(mAct);
				GCommonUI.showToast(mAct, R.string.dialog_disconnect_msg);
			}
		});
		
	}
	
	private void getTwitchInfo() {
		String USER_NO = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
		VHttpClientUsage.getTwitchChannelInfo(mAct, USER_NO, new VHttpClientListener() {
			@Override
			public void onRequest() {
			
			}
			
			@Override
			public void onSuccess(JSONObject object) {
				// A null response leaves the cached info untouched; an empty object still
				// serializes as "{}" and is stored.
				if(object == null) return;
				String twitchInfo = object.toString();
				
				if(!twitchInfo.isEmpty()) {
					TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_TWITCH_INFO", twitchInfo);
				}
			}
			
			@Override
			public void onFailure(ErrorInfo errorInfo) { }
		});
	}
	
	private void getKey() {
		VHttpClientUsage.getTwitchKey(mAct, new VHttpClientListener() {
			@Override
			public void onRequest() {
				GCommonUI.showProgressDialog(mAct);
			}
			
			@Override
			public void onSuccess(JSONObject object) {
				GCommonUI.dismissProgressDialog(mAct);
				// A missing key, an empty string and the literal text "null" all become "" so the
				// field shows blank and later comparisons use a real string.
				mKey = object.optString("stream_key", "");
				if (TextUtils.isEmpty(mKey) || TextUtils.equals(mKey, "null")) {
					mKey = "";
				}
				mInput.setText(mKey);
			}
			
			@Override
			public void onFailure(ErrorInfo errorInfo) {
				GCommonUI.dismissProgressDialog(mAct);
				GCommonUI.showToast(mAct, R.string.dialog_disconnect_msg);
			}
		});
	}
}
