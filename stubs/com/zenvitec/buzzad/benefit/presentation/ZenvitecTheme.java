/*
 * Stand-in for the com.zenvitec reward SDK's theme (the SDK's core is not in the tree): its primary
 * colour is the app theme's colorPrimary, its dark shade the theme's colorPrimaryDark, and its light
 * shades the primary colour laid over white.
 */
package com.zenvitec.buzzad.benefit.presentation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

public class ZenvitecTheme {

    public int getZenvitecColorPrimary(Context context) {
        return resolve(context, androidx.appcompat.R.attr.colorPrimary);
    }

    public int getZenvitecColorPrimaryDark(Context context) {
        return resolve(context, androidx.appcompat.R.attr.colorPrimaryDark);
    }

    public int getZenvitecColorPrimaryLighter(Context context) {
        return ColorUtils.blendARGB(Color.WHITE, getZenvitecColorPrimary(context), 0.2f);
    }

    public int getZenvitecColorPrimaryLightest(Context context) {
        return ColorUtils.blendARGB(Color.WHITE, getZenvitecColorPrimary(context), 0.1f);
    }

    private int resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * The reward (point) icon the SDK's screens show next to a reward.
     */
    public int getZenvitecRewardIcon(Context context) {
        return com.zenvitec.buzzad.benefit.pop.R.drawable.bz_ic_reward_point;
    }
}
