/*
 * Callbacks that a sticker view icon receives for touch down, move and up, each given the owning
 * view and the event.
 */
package com.lanrivio.streetgamer.ui.widget.stickerview;

import android.view.MotionEvent;

public interface StickerIconEvent {

    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
