/*
 * A row is made by chaining Builder calls and ending with build(). build() wraps the Builder
 * itself rather than copying its fields, so each getter reads the Builder's current value.
 */
package com.lanrivio.streetgamer.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Row of a material dialog simple list: text, optional icon with padding and background color,
 * and a tag object.
 */
public class CustomMaterialSimpleListItem {

    /**
     * Because the item keeps a reference to its Builder, calling a setter on that Builder after
     * build() changes what every item built from it returns.
     */
    private final Builder builder;

    private CustomMaterialSimpleListItem(Builder builder) {
        this.builder = builder;
    }

    public Drawable getIcon() {
        return builder.icon;
    }

    public CharSequence getContent() {
        return builder.content;
    }

    public int getIconPadding() {
        return builder.iconPadding;
    }

    @ColorInt
    public int getBackgroundColor() {
        return builder.backgroundColor;
    }

    public Object getTag() {
        return builder.tag;
    }

    @Override
    public String toString() {
        return builder.content != null ? builder.content.toString() : "";
    }

    public static class Builder {

        private final Context context;
        private Drawable icon;
        private CharSequence content;
        private int iconPadding;
        /**
         * Rows get an opaque light gray background, and no Builder method sets another color.
         */
        private int backgroundColor = Color.parseColor("#BCBCBC");
        private Object tag;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder icon(@DrawableRes int iconRes) {
            this.icon = ContextCompat.getDrawable(context, iconRes);
            return this;
        }

        /**
         * Converts dp to pixels using the display density and truncates the result: 8 dp at
         * density 2.0 gives 16, while 5 dp at density 1.5 gives 7.5, which is stored as 7.
         */
        public Builder iconPaddingDp(int paddingDp) {
            this.iconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    paddingDp, context.getResources().getDisplayMetrics());
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public CustomMaterialSimpleListItem build() {
            return new CustomMaterialSimpleListItem(this);
        }
    }
}
