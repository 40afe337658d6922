/*
 * Keeps weekly Potto progress in a DataStore: the week and day it was last opened and this week's
 * draw count. Until resetPottoOpenInformationIfNeeded runs with the current week, the count and
 * open day from an earlier week stay stored and feed the drawable and notification-dot checks.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import com.zenvitec.buzzad.benefit.core.io.DataStore

import java.util.Calendar

import javax.inject.Inject

class PottoStateUseCase @Inject constructor(val dataStore: DataStore) {
    companion object {
        val KEY_POTTO_OPEN_DAY: String = "com.zenvitec.buzzad.benefit.pop.potto.KEY_POTTO_OPEN_DAY"
        val KEY_POTTO_OPEN_WEEK_OF_YEAR: String = "com.zenvitec.buzzad.benefit.pop.potto.KEY_POTTO_OPEN_WEEK_OF_YEAR"
        val KEY_POTTO_DRAW_COUNT: String = "com.zenvitec.buzzad.benefit.pop.potto.KEY_POTTO_DRAW_COUNT"
    }

    val pottoDrawCount: Int
        get() {
            return dataStore.get(KEY_POTTO_DRAW_COUNT, Int::class.java) ?: 0
        }

    private fun getOpenDay(): Int {
        return dataStore.get(KEY_POTTO_OPEN_DAY, Int::class.java) ?: -1
    }

    private fun setOpenDay(dayOfWeek: Int) {
        dataStore.set(KEY_POTTO_OPEN_DAY, dayOfWeek)
    }

    private fun getOpenWeekOfYear(): Int {
        return dataStore.get(KEY_POTTO_OPEN_WEEK_OF_YEAR, Int::class.java) ?: -1
    }

    private fun setOpenWeekOfYear(weekOfYear: Int) {
        dataStore.set(KEY_POTTO_OPEN_WEEK_OF_YEAR, weekOfYear)
    }

    /**
     * A missing stored week reads as -1, so the first call with any week clears the open day and
     * draw count and then stores that week.
     */
    fun resetPottoOpenInformationIfNeeded(weekOfYear: Int) {
        if (isTodayNewWeek(weekOfYear)) {
            dataStore.delete(KEY_POTTO_OPEN_DAY)
            dataStore.delete(KEY_POTTO_DRAW_COUNT)
            setOpenWeekOfYear(weekOfYear)
        }
    }

    fun isTodayNewWeek(weekOfYear: Int): Boolean {
        return getOpenWeekOfYear() != weekOfYear
    }

    /**
     * The draw count must be at least dayOfWeek minus 3. With dayOfWeek 5, a count of 2 gives 2 >=
     * 2, which is true, but a count of 1 gives false.
     */
    fun isTodayPottoDrawable(dayOfWeek: Int): Boolean {
        val baseDrawCount = 3
        return pottoDrawCount >= dayOfWeek - baseDrawCount
    }

    fun savePottoOpen(dayOfWeek: Int, weekOfYear: Int) {
        setOpenDay(dayOfWeek)
        setOpenWeekOfYear(weekOfYear)
    }

    fun savePottoDrawCount(count: Int) {
        dataStore.set(KEY_POTTO_DRAW_COUNT, count)
    }

    /**
     * True only off Sunday, on a drawable day, and when the open day is absent (-1) or earlier
     * than dayOfWeek. savePottoOpen with today's day hides the dot.
     */
    fun shouldShowNotificationDot(dayOfWeek: Int): Boolean {
        if (dayOfWeek != Calendar.SUNDAY &&
            isTodayPottoDrawable(dayOfWeek) &&
            (getOpenDay() == -1 || getOpenDay() < dayOfWeek)
        ) {
            return true
        }
        return false
    }
}
