package com.lanrivio.streetgamer.ui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.lanrivio.streetgamer.ui.activity.IntroActivity;
import com.lanrivio.streetgamer.ui.service.ViewerModeService;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

/**
 * Routes the broadcasts the viewer-mode service listens to: the notification's and the overlay
 * menu's close and go-to-player actions, foreground start and stop, going back to the app, and the
 * overlay's mute switch. The screen going off leaves the player playing (viewer mode is a radio
 * player); the recording broadcasts in the service's filter are the recording service's business.
 */
public class ViewerServiceBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "GGOMA_" + ViewerServiceBroadcastReceiver.class.getSimpleName();

    private final Context mContext;
    private final ViewerModeService mService;
    private final ViewerServiceMessageHandler mMessageHandler;

    public ViewerServiceBroadcastReceiver(Context context, ViewerModeService service, ViewerServiceMessageHandler handler) {
        mContext = context;
        mService = service;
        mMessageHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.v(TAG, "onReceive : " + action);

        if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_AOT_PLAYER_CLOSE", action)
                || TextUtils.equals("tv.streetgamer.intent.action.ACTION_HIDE_AOT_MENU_BUTTON", action)) {
            // The player window goes, then the overlay menu and the chat (message 1003 with true),
            // and the service stops once nothing is bound to it.
            mService.hideAotView();
            endViewerMode();

        } else if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_AOT_GOTO_PLAYER", action)) {
            mService.gotoInAppPlayer();
            endViewerMode();

        } else if (TextUtils.equals("tv.streetgamer.intent.action.STARTFOREGROUND_ACTION", action)) {
            mService.startForeground();

        } else if (TextUtils.equals("tv.streetgamer.intent.action.STOPFOREGROUND_ACTION", action)) {
            mService.stopForeground(true);

        } else if (TextUtils.equals("tv.streetgamer.intent.action.GO_TO_STGAMER", action)) {
            Intent intentToIntro = new Intent(mContext, IntroActivity.class);
            intentToIntro.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intentToIntro);

        } else if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_AUDIO_INPUT_MUTE", action)) {
            // The overlay's mute switch writes the flag before this broadcast; unmuting goes back
            // to the volume the viewer set.
            boolean isMuted = TrayPreferenceUtils.getBoolean(mContext, "tv.streetgamer.preference.KEY_RECORD_MUTE", false);
            mService.setVolume(isMuted ? 0 : TrayPreferenceUtils.getInt(mContext, "KEY_VIEWER_MODE_VOLUME", 100));
        }
    }

    private void endViewerMode() {
        mService.stopSelf();
        mMessageHandler.sendMessage(Message.obtain(mMessageHandler, 1003, true));
    }
}
