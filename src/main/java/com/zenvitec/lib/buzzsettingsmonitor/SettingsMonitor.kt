/*
 * Watches for a condition that a subclass reports through hasSet, checking it on the main thread
 * every 200 ms for at most 300 checks, which is about 60 seconds. Once the condition holds, it
 * relaunches either postActivityClass or the activity's own intent. That intent carries a result
 * flag and the request code. The activity is reachable only through a WeakReference, so a
 * collected activity makes a check pass without doing anything.
 */
package com.zenvitec.lib.buzzsettingsmonitor

import android.app.Activity
import android.content.Intent
import com.zenvitec.lib.BuzzLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

abstract class SettingsMonitor(
    activity: Activity,
    private val postActivityClass: Class<*>?,
    private val requestCode: Int
) {
    internal val wrActivity = WeakReference<Activity>(activity)

    // Polls hasSet() periodically until it succeeds or the try count runs out,
    // then brings the result activity back to the front.
    fun run() {

        // Both takeWhile and the inner create block read this flag. Setting it to true makes the
        // next tick end the stream before the 300-check cap is reached.
        var workFinished = false

        // The first tick arrives after 200 ms and then one every 200 ms. With take(300), the worst
        // case is 300 × 200 ms = 60 s of polling.
        Observable.interval(DEFAULT_TRY_PERIOD_MILLIS, DEFAULT_TRY_PERIOD_MILLIS, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .take(MAX_TRY_COUNT)
            .takeWhile { !workFinished }
            .flatMap {
                Observable.create<Boolean> { emitter ->
                    val activity = wrActivity.get()
                    // If the activity has been collected or hasSet returns false, the inner
                    // observable completes empty and polling goes on to the next tick.
                    if (activity != null && hasSet(activity)) {
                        workFinished = true

                        startActivity(activity)

                        if (!emitter.isDisposed) {
                            emitter.onNext(workFinished)
                        }
                    }

                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }
            }
            .subscribe(
                {},
                { e -> BuzzLog.e(TAG, e) }
            )
    }

    internal fun startActivity(activity: Activity) {
        val intent = when {
            // When postActivityClass is null, the activity's own launching intent is reused, so
            // that same activity is brought back.
            postActivityClass != null -> Intent(activity, postActivityClass)
            else -> activity.intent
        }

        intent.apply {
            // This assigns the flags rather than adding to them, so any flags already on a reused
            // intent are replaced.
            flags = (
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
            // Receivers can look for KEY_SETTINGS_RESULT set to true and read
            // KEY_SETTINGS_REQUEST_CODE to tell which request came back.
            putExtra(KEY_SETTINGS_RESULT, true)
            putExtra(KEY_SETTINGS_REQUEST_CODE, requestCode)
        }
        activity.startActivity(intent)
    }

    /**
     * Runs on the main thread once per tick with the live activity. Returning true stops polling
     * and triggers startActivity.
     */
    abstract fun hasSet(activity: Activity): Boolean

    companion object {
        private const val TAG = "SettingsMonitor"

        private const val MAX_TRY_COUNT = 300L

        private const val DEFAULT_TRY_PERIOD_MILLIS = 200L

        const val KEY_SETTINGS_RESULT = "com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitor.KEY_SETTINGS_RESULT"
        const val KEY_SETTINGS_REQUEST_CODE = "com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitor.KEY_SETTINGS_REQUEST_CODE"
    }
}
