/*
 * Applies the result of a YouTube live-enabled check to a switch. Pending work on mYoutubeTimeout
 * is cleared, the result goes into the service config and the manager's flag copies the switch. An
 * enabled switch with a false result is unchecked, and the YouTube settings dialog opens.
 */
package com.lanrivio.streetgamer.record.aot;

import android.widget.CompoundButton;

import com.lanrivio.streetgamer.util.LogUtils;

import lab.ggoma.external.youtube.YouTubeLiveEnabledCheck;

/** 유튜브 generate Key 값 처리용 Listener */
class YoutubeLiveCheckListener2 implements YouTubeLiveEnabledCheck.IYouTubeLiveEnabledCheck {

    final AotManager manager;
    final CompoundButton compoundButton;

    //constructor
    YoutubeLiveCheckListener2(AotManager manager, CompoundButton compoundButton) {
        this.manager = manager;
        this.compoundButton = compoundButton;
    }

    @Override
    public void onResult(boolean mIsEnableYouTube) {
        // Clearing with a null token drops all callbacks and messages queued on this handler.
        manager.mYoutubeTimeout.removeCallbacksAndMessages(null);

        LogUtils.logErrorIfDebug(AotManager.TAG, "youtubeCreateLiveEvent onResult : " + mIsEnableYouTube);
        manager.mService.getCurrentConfig().mIsEnableYouTube = mIsEnableYouTube;
        LogUtils.logErrorIfDebug(AotManager.TAG, "youtubeCreateLiveEvent onResult : " + manager.mService.getCurrentConfig().mIsEnableYouTube);
        manager.setCheckYoutubeLive(compoundButton.isChecked());

        // The check applies only while the switch is on; a true result keeps it on.
        if(compoundButton.isChecked()){ //유튜브 스위치가 켜져 있을 때만 처리
            if(!manager.mService.getCurrentConfig().mIsEnableYouTube){
                compoundButton.setChecked(false);
                manager.showNeedYoutueSettingDialog();
            }
        }
    }
}
