/*
 * Error handler for milestone-update event subscriptions; the private constructor leaves one
 * shared instance, which logs each Throwable as an error.
 */
package com.zenvitec.buzzad.benefit.pop

import com.zenvitec.lib.BuzzLog
import io.reactivex.functions.Consumer

internal class MilestoneUpdateErrorConsumer private constructor() : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        BuzzLog.e(TAG, error)
    }

    companion object {
        private const val TAG = "PedometerPopHeaderViewAdapter"
        val instance = MilestoneUpdateErrorConsumer()
    }
}
