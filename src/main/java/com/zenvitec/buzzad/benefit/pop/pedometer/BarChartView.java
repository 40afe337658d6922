/*
 * Draws one bar per step count, scaled against the largest count in the list. setChartData copies
 * the given counts into chartData and setColor changes the bar paint; both call invalidate so
 * onDraw runs again. onDraw splits the width into equal slots and fills the middle half of each
 * slot. getChartData returns the held list itself, not a copy.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The step history chart of the pedometer history screen: one bar per day, in the order given,
 * each as tall as its steps against the most steps of the period.
 */
public class BarChartView extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final List<Long> chartData = new ArrayList<>();

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The minimum height is 120 dp turned into pixels, so a density of 2 gives 240 px.
        setMinimumHeight((int) (120 * context.getResources().getDisplayMetrics().density));
    }

    public void setColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setChartData(List<Long> steps) {
        chartData.clear();
        if (steps != null) {
            chartData.addAll(steps);
        }
        invalidate();
    }

    public List<Long> getChartData() {
        return chartData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chartData.isEmpty()) {
            return;
        }
        long max = 0;
        for (Long step : chartData) {
            max = Math.max(max, step);
        }
        // If every count is zero or below, nothing is drawn, and the division by max below is
        // never reached.
        if (max <= 0) {
            return;
        }
        // With a width of 700 and seven days, each slot is 100 px, so bar 2 runs from 225 to 275.
        float slot = (float) getWidth() / chartData.size();
        float height = getHeight();
        for (int i = 0; i < chartData.size(); i++) {
            // With a height of 200, 5000 steps and a max of 10000, the top is at 100, half the
            // height.
            float top = height - height * chartData.get(i) / max;
            canvas.drawRect(i * slot + slot / 4, top, (i + 1) * slot - slot / 4, height, barPaint);
        }
    }
}
