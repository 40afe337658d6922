/*
 * Listens for package install and removal broadcasts, takes the package name from the intent's
 * data URI and passes it with the receiving context to AppPackageHandler's added or removed
 * callback. Broadcasts without data, action or package name are dropped, and any other action is
 * only logged.
 */
package com.lanrivio.streetgamer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gyo.common.util.Logger;
import com.lanrivio.streetgamer.manager.app.AppPackageHandler;

public class DeviceIntentReceiver extends BroadcastReceiver
{
    private static final String TAG = DeviceIntentReceiver.class.getSimpleName();

    /**
     * Overwritten on every onReceive call with that broadcast's context, which is the context
     * handed to AppPackageHandler.
     */
    private Context context = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context = context;

        if (intent == null)
        {
            return;
        }

        if (intent.getData() == null)
        {
            return;
        }

        String action = intent.getAction();
        // For a package: URI the scheme-specific part is the bare package name, e.g.
        // package:com.example.app gives com.example.app.
        final String packageId = intent.getData().getSchemeSpecificPart();

        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(packageId))
        {
            return;
        }

        Logger.d(TAG, "DeviceIntentReceiver : action : " + action);
        Logger.d(TAG, "DeviceIntentReceiver : packageId : " + packageId);

        switch (action)
        {
            case Intent.ACTION_PACKAGE_ADDED:
                if (!TextUtils.isEmpty(packageId))
                {
                    AppPackageHandler.onPackageAdded(this.context, packageId);
                }
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                if (!TextUtils.isEmpty(packageId))
                {
                    AppPackageHandler.onPackageRemoved(this.context, packageId);
                }
                break;
        }
    }
}
