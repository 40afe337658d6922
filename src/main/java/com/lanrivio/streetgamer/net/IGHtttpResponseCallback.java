/*
 * Receives GHttpClientResponseHandler's results: onRequest at start, onProgress during transfer,
 * onSuccess with the "result" object, and both onFailure forms for each failure.
 */
package com.lanrivio.streetgamer.net;

import org.json.JSONObject;

public interface IGHtttpResponseCallback {
	
	void onSuccess(String requestUrl, JSONObject response);
	
	void onFailure(String requestUrl, int errorCode, String msg);
	
	void onFailure(String requestUrl, String msg);
	
	void onRequest();
	
	void onProgress(String requestUrl, long bytesWritten, long totalSize);
	
	void onDisconnectNetwork();
}
