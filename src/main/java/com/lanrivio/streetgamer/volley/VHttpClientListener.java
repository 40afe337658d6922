/*
 * Callback contract for an HTTP call: a start notice, a parsed JSON success, or an ErrorInfo
 * failure.
 */
package com.lanrivio.streetgamer.volley;

import com.lanrivio.streetgamer.data.ErrorInfo;

import org.json.JSONObject;

public interface VHttpClientListener {

    abstract public void onRequest();

    abstract public void onSuccess(JSONObject response);

    abstract public void onFailure(ErrorInfo errorInfo);
}
