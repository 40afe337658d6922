/*
 * Stand-in for com.flask.colorpicker.ColorPickerView (QuadFlask colorpicker, not served on any
 * registry). Instead of a colour wheel it shows a grid of round swatches: one column per hue step
 * (density of them around the colour circle) in a light, a full and a dark shade, and a row of
 * greys from white to black. Tapping a swatch selects it and tells the listener.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;

public class ColorPickerView extends LinearLayout {

    public enum WHEEL_TYPE {
        CIRCLE
    }

    /** Saturation and value of the three coloured rows: light, full and dark. */
    private static final float[][] SHADES = {{0.4f, 1f}, {1f, 1f}, {1f, 0.6f}};

    private final OnColorSelectedListener mListener;
    private final ArrayList<Swatch> mSwatches = new ArrayList<>();
    private int mSelectedColor;

    public ColorPickerView(Context context, int density, int initialColor, OnColorSelectedListener listener) {
        super(context);
        mListener = listener;
        mSelectedColor = initialColor;
        setOrientation(VERTICAL);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);

        for (float[] shade : SHADES) {
            LinearLayout row = addRow();
            for (int i = 0; i < density; i++) {
                float hue = 360f * i / density;
                addSwatch(row, Color.HSVToColor(new float[]{hue, shade[0], shade[1]}));
            }
        }
        LinearLayout greys = addRow();
        for (int i = 0; i < density; i++) {
            float value = 1f - (float) i / (density - 1);
            addSwatch(greys, Color.HSVToColor(new float[]{0f, 0f, value}));
        }
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void addSwatch(LinearLayout row, final int color) {
        final Swatch swatch = new Swatch(getContext(), color);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        int margin = dp(2);
        params.setMargins(margin, margin, margin, margin);
        row.addView(swatch, params);
        mSwatches.add(swatch);
        swatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedColor = color;
                for (Swatch s : mSwatches) {
                    s.showSelected(s == swatch);
                }
                if (mListener != null) {
                    mListener.onColorSelected(color);
                }
            }
        });
        swatch.showSelected(color == mSelectedColor);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * A round swatch as tall as it is wide; the selected one gets a ring in a colour that stands
     * out against it.
     */
    private static class Swatch extends View {
        private final int mColor;
        private final GradientDrawable mShape = new GradientDrawable();

        Swatch(Context context, int color) {
            super(context);
            mColor = color;
            mShape.setShape(GradientDrawable.OVAL);
            mShape.setColor(color);
            setBackground(mShape);
        }

        void showSelected(boolean selected) {
            int ring = ColorUtils.calculateLuminance(mColor) > 0.5 ? Color.BLACK : Color.WHITE;
            int width = Math.round(3 * getResources().getDisplayMetrics().density);
            mShape.setStroke(selected ? width : 0, ring);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
