/*
 * Shows one day's date and its ball, turning a daily draw status into the matching status on a
 * nested PottoBallView. The date text and the ball are found by id in the inflated layout on every
 * call.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.zenvitec.buzzad.benefit.pop.R

class PottoDailyStatusItemView(context: Context): FrameLayout(context) {
    sealed class PottoDailyStatus {
        object Drawable: PottoDailyStatus()
        data class Drawn(val title: String): PottoDailyStatus()
        data class Disabled(val title: String): PottoDailyStatus()
    }

    init {
        PottoDailyStatus.Disabled("?")
        View.inflate(context, R.layout.benefit_pop_view_potto_daily_status_item, this)
    }

    fun setDate(date: String) {
        findViewById<TextView>(R.id.todayDate).text = date
    }

    /**
     * Drawn maps to an active ball and Disabled to a disabled one, and both keep the title.
     * Drawable maps to the pending ball, which shows an exclamation mark instead of a title.
     */
    fun setDailyStatus(dailyStatus: PottoDailyStatus) {
        when (dailyStatus) {
            is PottoDailyStatus.Drawn -> {
                findViewById<PottoBallView>(R.id.pottoBall).setStatus(PottoBallView.PottoBallStatus.Active(dailyStatus.title))
            }
            is PottoDailyStatus.Disabled -> {
                findViewById<PottoBallView>(R.id.pottoBall).setStatus(PottoBallView.PottoBallStatus.Disabled(dailyStatus.title))
            }
            is PottoDailyStatus.Drawable -> {
                findViewById<PottoBallView>(R.id.pottoBall).setStatus(PottoBallView.PottoBallStatus.Pending)
            }
        }
    }

    /**
     * Only the date color follows the enabled state; the ball keeps the look its last status gave
     * it.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            findViewById<TextView>(R.id.todayDate).setTextColor(resources.getColor(R.color.bzv_black_087))
        } else {
            findViewById<TextView>(R.id.todayDate).setTextColor(resources.getColor(R.color.bzv_gray_dark))
        }
    }

}
