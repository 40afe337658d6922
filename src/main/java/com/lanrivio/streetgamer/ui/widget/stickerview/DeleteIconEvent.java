/*
 * Icon handler that does nothing on press or drag, and removes the sticker view's current sticker
 * once the touch is released.
 */
package com.lanrivio.streetgamer.ui.widget.stickerview;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {
    @Override public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override public void onActionMove(StickerView stickerView, MotionEvent event) {

    }

    @Override public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
