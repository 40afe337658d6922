/*
 * Error handler for pedometer step subscriptions; its one shared instance logs every received
 * Throwable as an error under the adapter's log tag.
 */
package com.zenvitec.buzzad.benefit.pop

import com.zenvitec.lib.BuzzLog
import io.reactivex.functions.Consumer

internal class PedometerStepErrorConsumer private constructor() : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        BuzzLog.e(TAG, error)
    }

    companion object {
        private const val TAG = "PedometerPopHeaderViewAdapter"
        val instance = PedometerStepErrorConsumer()
    }
}
