/*
 * Icon handler that zooms and rotates the current sticker on every move event, then on release
 * tells the operation listener, if one is set, that zooming finished.
 */
package com.lanrivio.streetgamer.ui.widget.stickerview;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    @Override public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener()
                    .onStickerZoomFinished(stickerView, stickerView.getCurrentSticker());
        }
    }
}
