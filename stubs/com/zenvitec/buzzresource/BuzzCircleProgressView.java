/*
 * Stand-in for the com.zenvitec SDK's resource module circular progress view (the module is not in
 * the tree): a filled disc behind a guide ring, and an arc from the top, clockwise, for progress
 * between the set minimum and maximum.
 */
package com.zenvitec.buzzresource;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BuzzCircleProgressView extends View {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGuidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private int mMin;
    private int mMax = 100;
    private int mProgress;

    public BuzzCircleProgressView(Context context) {
        this(context, null);
    }

    public BuzzCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        mBackgroundPaint.setColor(Color.TRANSPARENT);
        for (Paint paint : new Paint[] {mGuidePaint, mProgressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        mGuidePaint.setColor(Color.LTGRAY);
        mProgressPaint.setColor(Color.DKGRAY);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgressSettings(int min, int max) {
        mMin = min;
        mMax = max;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int progressColor, int guideColor) {
        mProgressPaint.setColor(progressColor);
        mGuidePaint.setColor(guideColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mGuidePaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(mOval, mBackgroundPaint);
        canvas.drawOval(mOval, mGuidePaint);
        if (mMax > mMin) {
            float fraction = Math.max(0, Math.min(1, (mProgress - mMin) / (float) (mMax - mMin)));
            canvas.drawArc(mOval, -90, 360 * fraction, false, mProgressPaint);
        }
    }
}
