/*
 * Shows one ball icon with a text label inflated from a layout, and redraws both when setStatus
 * gets one of three states. The views are looked up by id on every call, so the layout must hold a
 * TextView with id textView and an ImageView with id iconView.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zenvitec.buzzad.benefit.pop.R

class PottoBallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        PottoBallStatus.Disabled("")
        View.inflate(context, R.layout.bz_view_pop_potto_ball, this)
    }

    /**
     * Active and Disabled carry the label to show; Pending carries none and always shows an
     * exclamation mark instead.
     */
    sealed class PottoBallStatus {
        data class Active(val title: String): PottoBallStatus()
        data class Disabled(val title: String): PottoBallStatus()
        object Pending: PottoBallStatus()
    }

    fun setStatus(status: PottoBallStatus) {
        when (status) {
            is PottoBallStatus.Active -> {
                findViewById<TextView>(R.id.textView).text = status.title
                findViewById<TextView>(R.id.textView).setTextColor(resources.getColor(R.color.bzv_black_087))
                findViewById<ImageView>(R.id.iconView).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.benefit_pop_ic_potto_ball_active))
            }
            is PottoBallStatus.Pending -> {
                // Pending sets no text color, so the label keeps the color the last Active or
                // Disabled status set, or the layout's own color if neither came first.
                findViewById<TextView>(R.id.textView).text = "!"
                findViewById<ImageView>(R.id.iconView).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.benefit_pop_ic_potto_ball_pending))
            }
            is PottoBallStatus.Disabled -> {
                findViewById<TextView>(R.id.textView).text = status.title
                findViewById<TextView>(R.id.textView).setTextColor(resources.getColor(R.color.bzv_gray_light))
                findViewById<ImageView>(R.id.iconView).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.benefit_pop_ic_potto_ball_disabled))
            }
        }
    }
}
