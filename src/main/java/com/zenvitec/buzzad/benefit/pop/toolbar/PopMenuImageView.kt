/*
 * Builds a toolbar menu icon by inflating a layout into this RelativeLayout, setting the given
 * drawable with an optional tint, and keeping a handle on a notification dot that callers toggle
 * with show and hide.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.zenvitec.buzzad.benefit.pop.R

class PopMenuImageView(context: Context, @DrawableRes val itemImageResId: Int, @ColorRes val tintResId: Int) :
    RelativeLayout(context) {

    val notificationDot: ImageView

    init {
        val view = inflate(context, R.layout.benefit_pop_view_pop_menu, this)
        view.findViewById<ImageView>(R.id.imageMenuItem).apply {
            this.setImageResource(itemImageResId)
            // A tint id equal to RESOURCE_ID_NOT_SET skips tinting and keeps the drawable's own
            // colors; any other id is resolved to one color applied in every state.
            if (tintResId != RESOURCE_ID_NOT_SET) {
                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, tintResId)))
            }
        }
        notificationDot = view.findViewById(R.id.imageNotificationDot)
    }

    fun hideNotificationDot() {
        notificationDot.visibility = GONE
    }

    fun showNotificationDot() {
        notificationDot.visibility = VISIBLE
    }

    companion object {
        const val RESOURCE_ID_NOT_SET = -1
    }
}
