/*
 * Shares one lazily created AsyncHttpClient with a 30-second timeout and URL encoding on, and
 * sends GET and POST requests through it after mapping each URL with VHttpClient.getServiceUrl;
 * results arrive later on the given response handler.
 */
package com.lanrivio.streetgamer.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.volley.VHttpClient;

public class GHttpClient {

	private final static String TAG = "GGOMA_" + GHttpClient.class.getSimpleName();
	
	private static AsyncHttpClient client;

	/**
	 * Created on the first call and reused afterwards, so the timeout and encoding settings apply
	 * to every request.
	 */
	public static AsyncHttpClient getInstance() {
		if(client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(30000);
			client.setURLEncodingEnabled(true);
		}
		
		return client;
	}

	/**
	 * Static synchronized methods lock on the class, so only the setup and dispatch of a request
	 * are serialized; the request itself runs asynchronously.
	 */
	synchronized public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if(params != null) {
			LogUtils.logErrorIfDebug(TAG, "get : request params : " + params.toString());
		}
		
		getInstance().get(getAbsoluteUrl(url), params, responseHandler);
	}

	synchronized public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if(params != null) {
			LogUtils.logErrorIfDebug(TAG, "post : request params : " + params.toString());
		}
		
		getInstance().post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * Callers give full URLs; the app's own-service ones go to the test server when one is set.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		return VHttpClient.getServiceUrl(DeviceUtils.getContext(), relativeUrl);
	}
}
