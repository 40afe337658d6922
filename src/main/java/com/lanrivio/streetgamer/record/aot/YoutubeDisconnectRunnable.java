/*
 * Shows the disconnect toast and turns the manager's YouTube live flag off; the manager is its
 * only state.
 */
package com.lanrivio.streetgamer.record.aot;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.common.GCommonUI;

class YoutubeDisconnectRunnable implements Runnable {

    final AotManager manager;

    YoutubeDisconnectRunnable(AotManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        GCommonUI.showToast(manager.mService, R.string.dialog_disconnect_msg);
        manager.setCheckYoutubeLive(false);
    }
}
