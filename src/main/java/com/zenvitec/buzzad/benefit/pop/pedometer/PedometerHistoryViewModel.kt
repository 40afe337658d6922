/*
 * Holds the state of the pedometer history screen: the live step count, the last 30 and 7 days of
 * step counts with their totals, and an optional native ad. Construction seeds step from
 * BuzzAdPopPedometer, subscribes to PedometerStepEvent on RxBus, and requests `month` days of
 * history. That history passes through parseStepHistory, which turns date strings into a
 * day-of-year map, and then publishStepHistory, which fills one slot per calendar day. The bus
 * subscription is kept in disposables and disposed in onCleared. loadAd is not called here and has
 * an effect only if init created a loader.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator
import com.zenvitec.buzzad.benefit.pop.presentation.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.pedometer.BuzzPedometer
import com.zenvitec.pedometer.model.StepHistory
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

class PedometerHistoryViewModel @Inject constructor(
        pedometerConfig: PedometerConfig,
        private val popEventTracker: PopEventTracker,
        @PopUnitId private val popUnitId: String
) : ViewModel() {
    @Inject lateinit var pedometerStateUseCase: PedometerStateUseCase

    val TAG = "PedometerViewModel"

    val step = MutableLiveData<Long>()
    val stepHistoryWeek = SingleLiveEvent<ArrayList<Long>>()
    val stepHistoryMonth = SingleLiveEvent<ArrayList<Long>>()
    val stepCountWeek = SingleLiveEvent<Long>()
    val stepCountMonth = SingleLiveEvent<Long>()

    val nativeAd = MutableLiveData<NativeAd>()
    val nativeAdError = MutableLiveData<AdError>()

    private val disposables = arrayListOf<Disposable>()
    val month = 30
    val week = 7

    private var nativeAdLoader: NativeAdLoader? = null

    init {
        // The check is on pedometerHistoryUnitId, the id the loader uses, so loadAd does
        // nothing when it is null or blank.
        if (!pedometerConfig.pedometerHistoryUnitId.isNullOrBlank()) {
            nativeAdLoader = NativeAdLoader(pedometerConfig.pedometerHistoryUnitId)
        }

        // Seeds step before subscribing, so observers get the current count without waiting for
        // the first bus event.
        step.value = BuzzAdPopPedometer.getStepCount()
        subscribeToStepEvents()
        getStepHistory()
    }

    private fun subscribeToStepEvents() {
        // An error ends an RxJava stream, and the error consumer only logs it, so after an error
        // step stops updating for the rest of this ViewModel's life.
        val disposable = RxBus.register(PedometerStepEvent::class.java)
                .subscribe(
                        object : Consumer<PedometerStepEvent> {
                            override fun accept(pedometerStateEvent: PedometerStepEvent) {
                                BuzzLog.d(TAG, "registerRxBus onStep " + pedometerStateEvent.count)
                                step.value = pedometerStateEvent.count
                            }
                        }
                        ,
                        object: Consumer<Throwable> {
                            override fun accept(err: Throwable) {
                                BuzzLog.e(TAG, err)
                            }
                        }
                )
        disposables.add(disposable)
    }

    /**
     * Disposes each subscription that is not already disposed; the list itself is not emptied.
     */
    private fun disposeSubscriptions() {
        for (disposable in disposables) {
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
        }
    }

    /**
     * Requests `month` (30) days of history; the result arrives in onLoad, is keyed by day of year
     * and then published.
     */
    fun getStepHistory() {
        BuzzAdPopPedometer.getStepHistory(month, object : BuzzPedometer.OnStepHistoryListener {
            override fun onLoad(stepHistoryList: List<StepHistory>) {
                publishStepHistory(parseStepHistory(stepHistoryList))
            }
        })
    }

    fun loadAd() {
        // A null loader makes this a no-op, so neither nativeAd nor nativeAdError is ever set.
        nativeAdLoader?.loadAd(object: NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                this@PedometerHistoryViewModel.nativeAd.value = nativeAd
            }

            override fun onLoadError(error: AdError) {
                nativeAdError.value = error
                BuzzLog.e(TAG, "Fail to load pedometer ad: ${error.localizedMessage}")
            }
        })
    }

    fun navigateToTutorial(context: Context, tutorialUrl: String, popEventSession: PopEventSession?) {
        popEventTracker.trackEvent(PopEventTracker.EventType.PEDOMETER_CLICK, PopEventTracker.EventName.TUTORIAL)
        PopNavigator().launchUri(context, Uri.parse(tutorialUrl), popUnitId, popEventSession)
    }

    override fun onCleared() {
        super.onCleared()
        disposeSubscriptions()
    }

    @JvmOverloads
    fun trackEvent(eventType: PopEventTracker.EventType, eventName: PopEventTracker.EventName, attributes: Map<String, Any>? = null) {
        popEventTracker.trackEvent(eventType, eventName, attributes)
    }

    /**
     * Walks 30 consecutive calendar days, ending today, and emits one entry per day. Days with no
     * history become 0 and add nothing to the totals, so monthHistory always has 30 entries and
     * weekHistory always has 7.
     */
    private fun publishStepHistory(stepHistories: HashMap<Int, Long>) {
        val calendar = Calendar.getInstance()
        // Moves back month - 1 = 29 days, so the 30th loop step lands on today.
        calendar.add(Calendar.DAY_OF_YEAR, -month + 1)

        var monthStepCount = 0L
        var weekStepCount = 0L
        val monthHistory = arrayListOf<Long>()
        val weekHistory = arrayListOf<Long>()

        for (dayOfMonth in 1..month) {
            val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
            if (stepHistories.containsKey(dayOfYear)) {
                // The ?: 0L only satisfies the nullable map lookup, since containsKey has already
                // passed.
                val stepCount = stepHistories[dayOfYear] ?: 0L
                monthHistory.add(stepCount)
                monthStepCount += stepCount

                // saves the step counts of the last 7 days separately
                if (dayOfMonth > month - week) {
                    weekHistory.add(stepCount)
                    weekStepCount += stepCount
                }
            } else {
                // if there are no histories for a day
                monthHistory.add(0L)
                if (dayOfMonth > month - week) {
                    // show an empty graph in week history
                    weekHistory.add(0L)
                }
            }
            // Adding to DAY_OF_YEAR rolls over into the next year, so the walk stays on
            // consecutive days across January 1.
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }

        // The lists are set before the totals, so an observer of a total sees the matching lists
        // already published.
        stepHistoryMonth.value = monthHistory
        stepHistoryWeek.value = weekHistory
        stepCountWeek.value = weekStepCount
        stepCountMonth.value = monthStepCount
    }

    /**
     * Maps each history entry's day of year to its step count. Dates are parsed in the default
     * time zone and locale. An unparseable entry is logged and skipped, and when two entries fall
     * on the same day of year the later one wins.
     */
    private fun parseStepHistory(stepHistories: List<StepHistory>): HashMap<Int, Long> {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val stepMap = hashMapOf<Int, Long>()

        for (stepHistory in stepHistories) {
            val date = stepHistory.date

            try {
                // SimpleDateFormat.parse throws ParseException on text that does not match the
                // pattern, and the catch below handles it.
                val parsedDate = sdf.parse(date)
                if (parsedDate != null) {
                    val calendar = Calendar.getInstance()
                    calendar.time = parsedDate
                    stepMap[calendar.get(Calendar.DAY_OF_YEAR)] = stepHistory.step
                }
            } catch (e : Exception) {
                BuzzLog.w(TAG, "Fail to parse StepHistory date format")
            }
        }

        return stepMap
    }
}
