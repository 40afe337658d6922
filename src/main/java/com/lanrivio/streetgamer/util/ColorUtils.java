/*
 * Small color helpers: pick a text color from background brightness, invert RGB, and wrap text in
 * an HTML font color.
 */
package com.lanrivio.streetgamer.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

import com.lanrivio.streetgamer.R;

import java.util.Locale;

public class ColorUtils {

    private static String TAG = "GGOMA_" + ColorUtils.class.getSimpleName();

    public static int getTextColorMatchBgColor(int bgColor) {
        int result;
        // perceived brightness of the background
        double luminance = 0.299 * Color.red(bgColor) + 0.587 * Color.green(bgColor) + 0.114 * Color.blue(bgColor);
        // The weighted sum ranges from 0 to 255. Example: yellow gives 76.245 + 149.685 = 225.93,
        // which is above 186, so the text is dark gray.
        if (luminance > 186.0) {
            result = Color.DKGRAY;
        } else {
            result = Color.WHITE;
        }
        return result;
    }

    public static int getContrastColor(int color) {
        // Alpha is dropped and the result is opaque. Example: 0x336699 becomes 0xCC9966.
        return Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }

    public static Spanned getColorText(int color, String content) {
        // Masking with 0xFFFFFF keeps only RGB, and %06X pads to six hex digits, so pure blue
        // gives #0000FF.
        return Html.fromHtml("<font color='" + String.format(Locale.US, "#%06X", 0xFFFFFF & Color.argb(0x00,
                Color.red(color), Color.green(color), Color.blue(color))) + "'>" + content + "</font>");
    }

    public static int getConvertColor(Context context, String itemColorCode) {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }
}
