package com.lanrivio.streetgamer.ui.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.DeviceUtils;

/**
 * Image view that shows its image cut to a circle (the largest one that fits the view) with a
 * thin ring around it. The ring starts in the default border colour and is changed with
 * setBorderColor, e.g. to the user's colour.
 */
public class RoundedAppCompatImageView extends AppCompatImageView {

    private static final float BORDER_WIDTH_DP = 2f;

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBorderWidth;

    public RoundedAppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderWidth = DeviceUtils.dpToPx(context, BORDER_WIDTH_DP);

        // Drawing the circle with DST_IN keeps the image only where the circle is.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(ContextCompat.getColor(context, R.color.boader_default));
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;
        float radius = Math.min(width, height) / 2f;

        int saveCount = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, mMaskPaint);
        canvas.restoreToCount(saveCount);

        // The ring is drawn inside the circle's edge so its full width stays visible.
        canvas.drawCircle(centerX, centerY, radius - mBorderWidth / 2f, mBorderPaint);
    }
}
