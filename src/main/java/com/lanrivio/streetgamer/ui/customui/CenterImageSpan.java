package com.lanrivio.streetgamer.ui.customui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * ImageSpan that draws its drawable centred on the middle of the text line instead of sitting on
 * the baseline. A drawable taller than the text makes the line tall enough to hold it.
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Rect bounds = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            // Middle of the text, relative to the baseline (negative is above it).
            int textCenter = (textFm.ascent + textFm.descent) / 2;
            int halfHeight = bounds.height() / 2;
            fm.ascent = Math.min(textFm.ascent, textCenter - halfHeight);
            fm.descent = Math.max(textFm.descent, textCenter + halfHeight);
            fm.top = Math.min(textFm.top, fm.ascent);
            fm.bottom = Math.max(textFm.bottom, fm.descent);
        }
        return bounds.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
        int textCenter = y + (textFm.ascent + textFm.descent) / 2;
        int transY = textCenter - drawable.getBounds().height() / 2 - drawable.getBounds().top;

        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
