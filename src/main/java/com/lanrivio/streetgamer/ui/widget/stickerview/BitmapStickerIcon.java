/*
 * A round corner handle. StickerView sets its centre with setCenter before each draw or hit test,
 * contains checks a touch against a circle of the given radius, and the three onAction methods
 * pass the touch to the icon event, or do nothing while no event is set.
 */
package com.lanrivio.streetgamer.ui.widget.stickerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A round handle drawn at one corner of the selected sticker; touches on it go to its
 * StickerIconEvent (delete, zoom, flip, setting, ...).
 */
public class BitmapStickerIcon {

    /**
     * StickerView's placeIcon maps these codes to corners; any other position leaves the centre
     * where it was.
     */
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int RIGHT_BOTOM = 2;

    private final Drawable drawable;
    private final int position;
    private StickerIconEvent iconEvent;
    /**
     * Centre in view coordinates, out of date until setCenter runs.
     */
    private float x;
    private float y;

    public BitmapStickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    int getPosition() {
        return position;
    }

    void setCenter(float x, float y) {
        this.x = x;
        this.y = y;
    }

    boolean contains(float touchX, float touchY, float radius) {
        float dx = touchX - x;
        float dy = touchY - y;
        // Squared distances avoid a square root. With radius 14, a touch 10 right and 10 down
        // gives 200 > 196, so it misses.
        return dx * dx + dy * dy <= radius * radius;
    }

    /**
     * A filled circle of the given radius with the drawable centred in it.
     */
    void draw(Canvas canvas, float radius, Paint backgroundPaint) {
        canvas.drawCircle(x, y, radius, backgroundPaint);
        // Integer halving drops an odd pixel, so a drawable 29 pixels wide is drawn 28 wide.
        int halfWidth = drawable.getIntrinsicWidth() / 2;
        int halfHeight = drawable.getIntrinsicHeight() / 2;
        drawable.setBounds((int) x - halfWidth, (int) y - halfHeight, (int) x + halfWidth, (int) y + halfHeight);
        drawable.draw(canvas);
    }

    void onActionDown(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionDown(stickerView, event);
        }
    }

    void onActionMove(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionMove(stickerView, event);
        }
    }

    void onActionUp(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionUp(stickerView, event);
        }
    }
}
