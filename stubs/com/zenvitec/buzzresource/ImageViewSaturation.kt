/*
 * Stand-in for the com.zenvitec SDK's resource module image helper (the module is not in the
 * tree): sets an image view's colour saturation, 0 grey to 1 full colour.
 */
package com.zenvitec.buzzresource

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView

fun ImageView.setImageViewSaturation(saturation: Float) {
    colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(saturation) })
}
