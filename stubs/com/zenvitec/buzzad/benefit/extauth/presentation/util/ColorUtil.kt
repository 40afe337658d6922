/*
 * Stand-in for the reward SDK's external-auth colour helper (not in the tree): the pressed shade of
 * a colour, its alpha shifted by alphaDelta and its lightness lowered by darkenValue (both 0..1).
 */
package com.zenvitec.buzzad.benefit.extauth.presentation.util

import android.graphics.Color
import androidx.core.graphics.ColorUtils

class ColorUtil(private val alphaDelta: Float, private val darkenValue: Float) {

    fun getPressedColor(color: Int): Int {
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(color, hsl)
        hsl[2] = (hsl[2] - darkenValue).coerceIn(0f, 1f)
        val alpha = (Color.alpha(color) / 255f + alphaDelta).coerceIn(0f, 1f)
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), Math.round(alpha * 255))
    }
}
