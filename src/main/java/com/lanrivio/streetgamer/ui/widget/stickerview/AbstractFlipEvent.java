/*
 * Icon handler base that ignores touch down and move, and on release flips the view's current
 * sticker in whatever direction the subclass returns from getFlipDirection.
 */
package com.lanrivio.streetgamer.ui.widget.stickerview;

import android.view.MotionEvent;

public abstract class AbstractFlipEvent implements StickerIconEvent {

    @Override public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker(getFlipDirection());
    }

    protected abstract int getFlipDirection();
}
