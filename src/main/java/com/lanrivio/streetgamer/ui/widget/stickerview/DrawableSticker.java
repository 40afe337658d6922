package com.lanrivio.streetgamer.ui.widget.stickerview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Sticker showing a picture (for example a photo picked from the gallery) at the drawable's own
 * size.
 */
public class DrawableSticker extends Sticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
