/*
 * Records the weekday on which the step milestone was reached and decides from it whether to show
 * a notification dot. The weekday is stored under one key in the injected DataStore, and the dot
 * shows while that stored value matches today's weekday.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import com.zenvitec.buzzad.benefit.core.io.DataStore
import java.util.Calendar
import javax.inject.Inject

class PedometerStateUseCase @Inject constructor(val dataStore: DataStore) {

    fun clearMilestoneReachDayOfWeek() {
        dataStore.delete(KEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK)
    }

    /**
     * Calendar uses the device's default time zone and locale, so the result runs from 1 for
     * Sunday to 7 for Saturday.
     */
    fun getDayOfWeek(): Int = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)

    /**
     * The value -1 marks that nothing is stored, since it can never be a Calendar weekday.
     */
    fun getMilestoneReachDayOfWeek(): Int = dataStore.get(
        key = KEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK,
        valueClass = Int::class.java
    ) ?: -1

    fun saveMilestoneReachDayOfWeek() {
        dataStore.set(
            key = KEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK,
            value = getDayOfWeek()
        )
    }

    fun shouldShowNotificationDot(): Boolean {
        val milestoneReachDayOfWeek = getMilestoneReachDayOfWeek()
        // Only the weekday is compared. A value saved on a Tuesday therefore matches on any later
        // Tuesday until clearMilestoneReachDayOfWeek deletes it.
        return milestoneReachDayOfWeek != -1 && milestoneReachDayOfWeek == getDayOfWeek()
    }

    companion object {
        val KEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK =
            "com.zenvitec.buzzad.benefit.pop.pedometer.KEY_PEDOMETER_MILESTONE_REACH_DAY_OF_WEEK"
    }
}
