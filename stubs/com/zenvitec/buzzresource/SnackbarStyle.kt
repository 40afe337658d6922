/*
 * Stand-in for the com.zenvitec SDK's resource module snackbar style (the module is not in the
 * tree): a dark rounded snackbar with the theme's accent on its action.
 */
package com.zenvitec.buzzresource

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import com.google.android.material.snackbar.Snackbar

fun Snackbar.materialStyle(context: Context): Snackbar {
    val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics)
    view.background = GradientDrawable().apply {
        setColor(Color.parseColor("#323232"))
        cornerRadius = radius
    }
    val accent = TypedValue()
    if (context.theme.resolveAttribute(android.R.attr.colorAccent, accent, true)) {
        setActionTextColor(accent.data)
    }
    return this
}
