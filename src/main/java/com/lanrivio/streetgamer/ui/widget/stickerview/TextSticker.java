package com.lanrivio.streetgamer.ui.widget.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Sticker showing a line or two of text inside a fixed box; resizeText picks the largest text size
 * at which the whole text fits the box, so editing the text never changes the sticker's size.
 */
public class TextSticker extends Sticker {

    private static final float BOX_WIDTH_DP = 240f;
    private static final float BOX_HEIGHT_DP = 80f;
    private static final float MAX_TEXT_SIZE_SP = 48f;
    private static final float MIN_TEXT_SIZE_SP = 6f;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    private final float maxTextSize;
    private final float minTextSize;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BOX_WIDTH_DP, context.getResources().getDisplayMetrics());
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BOX_HEIGHT_DP, context.getResources().getDisplayMetrics());
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE_SP, context.getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(maxTextSize);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * Lays the text out again, stepping the text size down one pixel at a time from the largest
     * size until the laid-out text is no taller than the box and no line is wider than it.
     */
    public void resizeText() {
        float size = maxTextSize;
        StaticLayout layout = buildLayout(size);
        while (size > minTextSize && !fits(layout)) {
            size -= 1f;
            layout = buildLayout(size);
        }
        staticLayout = layout;
    }

    private StaticLayout buildLayout(float textSize) {
        textPaint.setTextSize(textSize);
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                .setAlignment(alignment)
                .setIncludePad(false)
                .build();
    }

    private boolean fits(StaticLayout layout) {
        if (layout.getHeight() > height) {
            return false;
        }
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > width) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * The text block is centred vertically in the box. Nothing is drawn before the first
     * resizeText.
     */
    @Override
    protected void drawContent(Canvas canvas) {
        if (staticLayout == null) {
            return;
        }
        canvas.save();
        canvas.translate(0, (height - staticLayout.getHeight()) / 2f);
        staticLayout.draw(canvas);
        canvas.restore();
    }
}
