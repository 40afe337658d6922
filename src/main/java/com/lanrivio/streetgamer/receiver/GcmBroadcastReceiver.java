package com.lanrivio.streetgamer.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.lanrivio.streetgamer.service.GcmIntentService;

/**
 * Receives GCM messages and hands each to GcmIntentService under a wake lock, which the service
 * releases (completeWakefulIntent) when it has handled the message.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(service));
        setResultCode(Activity.RESULT_OK);
    }
}
