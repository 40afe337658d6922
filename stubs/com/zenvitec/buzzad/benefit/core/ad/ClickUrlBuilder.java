/*
 * Stand-in for the com.zenvitec reward SDK's click address builder (the SDK's core is not in the
 * tree): adds the app's package, the user's SDK token and device number to an ad's click address.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import android.net.Uri;

public class ClickUrlBuilder {

    private final Uri.Builder mBuilder;

    public ClickUrlBuilder(String originUrl) {
        mBuilder = Uri.parse(originUrl).buildUpon();
    }

    public ClickUrlBuilder packageName(String packageName) {
        mBuilder.appendQueryParameter("package_name", packageName);
        return this;
    }

    public ClickUrlBuilder unitDeviceToken(String unitDeviceToken) {
        if (unitDeviceToken != null) {
            mBuilder.appendQueryParameter("unit_device_token", unitDeviceToken);
        }
        return this;
    }

    public ClickUrlBuilder deviceId(int deviceId) {
        mBuilder.appendQueryParameter("device_id", String.valueOf(deviceId));
        return this;
    }

    public String build() {
        return mBuilder.build().toString();
    }
}
