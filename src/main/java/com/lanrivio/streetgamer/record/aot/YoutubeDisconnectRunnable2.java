/*
 * Shows the disconnect message toast, then sets the manager's YouTube live flag to false.
 */
package com.lanrivio.streetgamer.record.aot;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.common.GCommonUI;

class YoutubeDisconnectRunnable2 implements Runnable {

    final AotManager manager;

    YoutubeDisconnectRunnable2(AotManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        GCommonUI.showToast(manager.mService, R.string.dialog_disconnect_msg);
        manager.setCheckYoutubeLive(false);
    }
}
