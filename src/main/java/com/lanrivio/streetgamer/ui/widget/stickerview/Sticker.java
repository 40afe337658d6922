package com.lanrivio.streetgamer.ui.widget.stickerview;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * One item a StickerView shows: content of a fixed own size (getWidth by getHeight) placed in the
 * view at a left/top offset with a horizontal and a vertical scale, and optionally mirrored.
 */
public abstract class Sticker {

    private float left;
    private float top;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private boolean flippedHorizontally;
    private boolean flippedVertically;

    /**
     * Width of the content in its own units, before placement.
     */
    public abstract int getWidth();

    /**
     * Height of the content in its own units, before placement.
     */
    public abstract int getHeight();

    /**
     * Draws the content into the rectangle (0, 0, getWidth(), getHeight()).
     */
    protected abstract void drawContent(Canvas canvas);

    /**
     * Width the sticker covers in the view.
     */
    public float getCurrentWidth() {
        return getWidth() * scaleX;
    }

    /**
     * Height the sticker covers in the view.
     */
    public float getCurrentHeight() {
        return getHeight() * scaleY;
    }

    void setPlacement(float left, float top, float scaleX, float scaleY) {
        this.left = left;
        this.top = top;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    void getBounds(RectF out) {
        out.set(left, top, left + getCurrentWidth(), top + getCurrentHeight());
    }

    boolean contains(float x, float y) {
        return x >= left && x <= left + getCurrentWidth() && y >= top && y <= top + getCurrentHeight();
    }

    /**
     * direction holds 1 for a horizontal flip and 2 for a vertical one (3 for both); each flip
     * toggles.
     */
    void flip(int direction) {
        if ((direction & 1) != 0) {
            flippedHorizontally = !flippedHorizontally;
        }
        if ((direction & 2) != 0) {
            flippedVertically = !flippedVertically;
        }
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scaleX, scaleY);
        canvas.scale(flippedHorizontally ? -1f : 1f, flippedVertically ? -1f : 1f, getWidth() / 2f, getHeight() / 2f);
        drawContent(canvas);
        canvas.restore();
    }
}
