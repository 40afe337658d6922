/*
 * Stand-in for the com.zenvitec SDK's request header builder (com.zenvitec.lib's core is not in the
 * tree): the app and SDK it names, and the user's token when there is one.
 */
package com.zenvitec.lib.header;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HeaderBuilder {

    private final String mAppId;

    private final String mSdkName;

    private final String mSdkVersion;

    private final int mSdkVersionCode;

    public HeaderBuilder(String appId, String sdkName, String sdkVersion, int sdkVersionCode) {
        mAppId = appId;
        mSdkName = sdkName;
        mSdkVersion = sdkVersion;
        mSdkVersionCode = sdkVersionCode;
    }

    public Map<String, String> buildDefaultHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("App-Id", mAppId);
        headers.put("Sdk", mSdkName + "/" + mSdkVersion + " (" + mSdkVersionCode + ")");
        headers.put("Package", context.getPackageName());
        return headers;
    }

    public Map<String, String> buildHeadersWithAuthToken(Context context, String authToken) {
        Map<String, String> headers = buildDefaultHeaders(context);
        headers.put("Authorization", "Bearer " + authToken);
        return headers;
    }
}
