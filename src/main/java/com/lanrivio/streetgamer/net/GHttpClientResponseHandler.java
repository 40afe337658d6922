/*
 * Adapts the loopj JSON handler to IGHtttpResponseCallback. A JSON object reply is checked for an
 * application "code": 200 passes the "result" object to the callback's onSuccess, while any other
 * code, a null body and each transport failure go to the private onFailure, which shows an alert
 * or a toast, calls both callback onFailure forms and dismisses the progress dialog. The callback
 * is either passed in or taken from the context when it implements the interface. The Activity
 * field is set only by the Activity constructors and is what every dialog, toast and progress call
 * receives.
 */
package com.lanrivio.streetgamer.net;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;

import cz.msebera.android.httpclient.Header;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;

public class GHttpClientResponseHandler extends JsonHttpResponseHandler {

	private final static String TAG = "GGOMA_" + GHttpClientResponseHandler.class.getSimpleName();

	private IGHtttpResponseCallback resposeCallback;
	private Activity act;
	private Context context;
	/**
	 * Off by default; when set, onStart shows a progress dialog that onFinish and onFailure
	 * dismiss.
	 */
	private boolean isEnableProgress = false;

	private GHttpClientResponseHandler() {
	}

	public GHttpClientResponseHandler(Activity context) {
		this.act = context;
		init(context);
	}
	
	public GHttpClientResponseHandler(Context context) {
		init(context);
	}
	
	public void setEnableProgress(boolean enable) {
		isEnableProgress = enable;
	}

	/**
	 * The cast cannot fail after the instanceof test; a context that does not implement the
	 * callback leaves resposeCallback null, and then results only dismiss the progress dialog.
	 */
	private void init(Context context) {
		this.context = context;
		if(context instanceof IGHtttpResponseCallback) {
			try {
				resposeCallback = (IGHtttpResponseCallback) context;
			}
			catch(Exception e) {
				LogUtils.logDebug(TAG, e.toString());
			}
		}
	}
	
	public GHttpClientResponseHandler(Activity context, IGHtttpResponseCallback resposeCallback) {
		this.act = context;
		this.context = context;
		this.resposeCallback = resposeCallback;
	}

	public GHttpClientResponseHandler(Context context, IGHtttpResponseCallback resposeCallback) {
		this.context = context;
		this.resposeCallback = resposeCallback;
	}
	
	/**
	 * optJSONObject gives null when "result" is missing or is not an object, so the callback can
	 * receive a null response on success.
	 */
	private void onSuccess(JSONObject response) {
		
		if(resposeCallback != null) {
			String url = "";
			if(getRequestURI() != null) {
				url = getRequestURI().toString();
			}

			JSONObject json = response.optJSONObject("result");
			resposeCallback.onSuccess(url, json);
			
			if(response != null) {
				LogUtils.logErrorIfDebug(TAG, "onSuccess : requestUrl : " + url + "\nresponse : " + response.toString());
			}
		}
	}

	private void onFailure(JSONObject response) {

		if(resposeCallback != null) {
			URI requestURI = getRequestURI();
			String url = "";
			if(requestURI != null) {
				url = getRequestURI().toString();
			}
			
			// 501 is reported only when there is no body; a body without "code" yields 0 from
			// optInt. Example: {"code":403,"message":"..."} gives code 403 and an alert with that
			// message, after checkSuccessCode has already logged the user out.
			int code = 501;
			String msg = "";
			if(response != null) {
				code = response.optInt("code");
				msg = response.optString("message");
				GCommonUI.showAlertDialogDefault(act, "", msg);
				
			}
			else {
				String string = context.getResources().getString(R.string.dialog_disconnect_msg);
				GCommonUI.showToast(act, string);
			}
			
			if(resposeCallback != null) {
				// Both overloads fire for the same failure, so an implementer that handles both
				// sees it twice.
				resposeCallback.onFailure(url, code, msg);
				resposeCallback.onFailure(url, msg);
			}
			
			if(response != null) {
				LogUtils.logErrorIfDebug(TAG, "onFailure : requestUrl : " + url + "\nresponse : " + response.toString());
			}
		}

		// Runs whether or not a callback is set.
		GCommonUI.dismissProgressDialog(act);
	}

	/**
	 * A null body is handled like a network failure and shows the disconnect toast.
	 */
	@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);

		if(response == null) {
			onFailure(null);
			return;
		}

			LogUtils.logErrorIfDebug(TAG, "onSuccess : statusCode : " + statusCode);

		if (checkSuccessCode(response)) {
			onSuccess(response);
		} else {
			onFailure(response);
		}
	}

	/**
	 * Each of the three loopj failure variants only logs and then calls onFailure(null), so any
	 * error body is not shown and the user gets the disconnect toast.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {

		super.onFailure(statusCode, headers, throwable, errorResponse);
		
		String msg = "";
		if(errorResponse != null) {
			msg = errorResponse.toString();
		}
		
		String throwbl = "";
		if(throwable != null) {
			throwbl = throwable.toString();
		}
		
		String url = "";
		if(getRequestURI() != null) {
			url = getRequestURI().toString();
		}
		
		LogUtils.logDebug(TAG, ">>>>>>>>>> 1 onFailure : requestUrl : " + url + " : statusCode : " + statusCode + " : msg  : " + msg + " : throwble : " + throwbl);

		onFailure(null);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		
		String throwbl = "";
		if(throwable != null) {
			throwbl = throwable.toString();
		}
		String url = "";
		if(getRequestURI() != null) {
			url = getRequestURI().toString();
		}
		
		LogUtils.logDebug(TAG, ">>>>>>>>>> 2 onFailure : requestUrl : " + url + " : statusCode : " + statusCode + " : responseString  : " + responseString + " : throwble : " + throwbl);
		onFailure(null);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		String msg = "";
		if(errorResponse != null) {
			msg = errorResponse.toString();
		}
		String throwbl = "";
		if(throwable != null) {
			throwbl = throwable.toString();
		}
		String url = "";
		if(getRequestURI() != null) {
			url = getRequestURI().toString();
		}
			
		LogUtils.logDebug(TAG, ">>>>>>>>>> 3 onFailure : requestUrl : " + url + " : statusCode : " + statusCode + " : msg  : " + msg + " : throwble : " + throwbl);
		onFailure(null);
	}
	
	/**
	 * Only code 200 counts as success; 403 also logs the user out, and a missing code reads as 0
	 * and fails.
	 */
	private boolean checkSuccessCode(JSONObject jObj) {
		if (jObj == null) {
			return false;
		}
		int code = jObj.optInt("code");
		switch (code) {
		case 200: // 성공
			return true;
		case 403: // 로그인 세션 만료되었을 경우.
			StGamerUtil.logout(context);
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * Called before the request is sent; notifies the callback first, then shows the progress
	 * dialog if enabled.
	 */
	@Override
	public void onStart() {
		if(resposeCallback != null) resposeCallback.onRequest();
		if(isEnableProgress)GCommonUI.showProgressDialog(act);
	}
	
	@Override 
	public void onProgress(long bytesWritten, long totalSize) {
		super.onProgress(bytesWritten, totalSize);
		String url = "";
		if(getRequestURI() != null) {
			url = getRequestURI().toString();
		}
		if(resposeCallback == null) return;
		resposeCallback.onProgress(url, bytesWritten, totalSize);
	}
	
	@Override
	public void onFinish() {
		GCommonUI.dismissProgressDialog(act);
	}
	
	/**
	 * Not called by loopj; callers use it when there is no network, and it needs a non-null
	 * callback.
	 */
	public void onDisconnectNetwork() {
		GCommonUI.dismissProgressDialog(act);
		
		String string = context.getString(R.string.dialog_disconnect_network_msg);
		GCommonUI.showAlertDialogDefault(act, "", string);
		resposeCallback.onDisconnectNetwork();
	}
}
