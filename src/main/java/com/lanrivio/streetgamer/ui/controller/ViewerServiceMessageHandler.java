package com.lanrivio.streetgamer.ui.controller;

import android.os.Handler;
import android.os.Message;

import com.lanrivio.streetgamer.ui.service.ViewerModeService;

/**
 * Handler on the viewer-mode service's main thread that hands each message the service sends
 * (1002 with the VideoData now shown, 1003 with true when the viewer mode ends) to the service's
 * IMediaService, as onAOTEvent(what, obj). Messages that arrive before an IMediaService is set are
 * dropped.
 */
public class ViewerServiceMessageHandler extends Handler {

    private ViewerModeService.IMediaService mMediaService;

    public ViewerServiceMessageHandler(ViewerModeService service) {
        super(service.getMainLooper());
    }

    public void setMediaServiceInterface(ViewerModeService.IMediaService mediaService) {
        mMediaService = mediaService;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mMediaService == null) {
            return;
        }
        mMediaService.onAOTEvent(msg.what, msg.obj);
    }
}
