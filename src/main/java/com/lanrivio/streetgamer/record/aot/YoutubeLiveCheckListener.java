/*
 * Receives the outcome of a YouTube live-enabled check for a switch. It cancels whatever is queued
 * on the manager's mYoutubeTimeout handler, stores the outcome in the service's current config and
 * sets the manager's YouTube flag from the switch. If the switch is on but YouTube is not enabled,
 * the switch is turned off and the YouTube settings dialog is shown.
 */
package com.lanrivio.streetgamer.record.aot;

import android.widget.CompoundButton;

import com.lanrivio.streetgamer.util.LogUtils;

import lab.ggoma.external.youtube.YouTubeLiveEnabledCheck;

/** 유튜브 generate Key 값 처리용 Listener */
class YoutubeLiveCheckListener implements YouTubeLiveEnabledCheck.IYouTubeLiveEnabledCheck {

    final AotManager manager;
    final CompoundButton compoundButton;

    //constructor
    YoutubeLiveCheckListener(AotManager manager, CompoundButton compoundButton) {
        this.manager = manager;
        this.compoundButton = compoundButton;
    }

    @Override
    public void onResult(boolean mIsEnableYouTube) {
        // A null token removes every pending callback and message on this handler, so nothing
        // queued there runs after the result arrives.
        manager.mYoutubeTimeout.removeCallbacksAndMessages(null);

        LogUtils.logErrorIfDebug(AotManager.TAG, "youtubeCreateLiveEvent onResult : " + mIsEnableYouTube);
        manager.mService.getCurrentConfig().mIsEnableYouTube = mIsEnableYouTube;
        LogUtils.logErrorIfDebug(AotManager.TAG, "youtubeCreateLiveEvent onResult : " + manager.mService.getCurrentConfig().mIsEnableYouTube);
        // The flag mirrors the switch as it stands now, before the check below may turn the switch
        // off.
        manager.setCheckYoutubeLive(compoundButton.isChecked());

        // Example: switch on with a false result turns it off and opens the dialog; a switch that
        // is off is left alone.
        if(compoundButton.isChecked()){ //유튜브 스위치가 켜져 있을 때만 처리
            if(!manager.mService.getCurrentConfig().mIsEnableYouTube){
                compoundButton.setChecked(false);
                manager.showNeedYoutueSettingDialog();            
            }
        }
    }
}
