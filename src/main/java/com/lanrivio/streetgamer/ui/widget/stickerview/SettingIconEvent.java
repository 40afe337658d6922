/*
 * Icon handler that ignores touch down and move, and on release reports a settings tap for the
 * current sticker to the view's operation listener.
 */
package com.lanrivio.streetgamer.ui.widget.stickerview;

import android.content.Context;
import android.view.MotionEvent;

public class SettingIconEvent implements StickerIconEvent {

    private Context mContext;

    public SettingIconEvent(Context context){
        mContext = context;
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }

    @Override public void onActionUp(StickerView stickerView, MotionEvent event) {
        // With no listener registered, the release does nothing.
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener()
                    .onStickerSettingClicked(stickerView, stickerView.getCurrentSticker());
        }

    }
}
