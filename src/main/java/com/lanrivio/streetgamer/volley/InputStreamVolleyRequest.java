/*
 * Volley request that hands the response body to the listener as the untouched byte array, with
 * form parameters supplied by the caller.
 */
package com.lanrivio.streetgamer.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A request whose answer is the raw body (a file download: the splash image, a chat log).
 */
public class InputStreamVolleyRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;

    private final Map<String, String> mParams;

    public InputStreamVolleyRequest(int method, String url, Response.Listener<byte[]> listener,
                                    Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, errorListener);
        // With caching off, each download goes to the network; parseNetworkResponse still attaches
        // parsed cache headers, but the queue does not store them for this request.
        setShouldCache(false);
        mListener = listener;
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes these as the body only for methods that carry one, such as POST or PUT;
        // null or empty sends no body.
        return mParams;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
