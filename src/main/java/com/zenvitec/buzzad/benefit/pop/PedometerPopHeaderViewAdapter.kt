/*
 * Base feed header adapter that shows pedometer progress and forwards step and milestone events to
 * a listener supplied by the subclass. onCreateView must run first: it injects popConfig, takes
 * the listener from popPedometerHeaderEventListener, builds pedometerPopIconParams from the
 * pedometer config, subscribes to three event streams and then inflates the view. The read-only
 * properties delegate to pedometerPopIconParams, so reading them before onCreateView throws
 * because that lateinit field is not yet set. onDestroyView disposes the subscriptions, and the
 * navigate methods publish requests on the pop event bus rather than starting screens themselves.
 */
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneReachEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneUpdateEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PopNavigateToPedometer
import com.zenvitec.buzzad.benefit.pop.eventbus.PopNavigateToPedometerHistory
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerPopIconParams
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.pedometer.model.Milestone
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject

abstract class PedometerPopHeaderViewAdapter : FeedHeaderViewAdapter {
    interface PopPedometerHeaderEventListener {
        fun onStepChanged(step: Long)
        fun onMilestoneReached(milestones: List<Milestone>)
        fun onMilestoneUpdated(milestones: List<Milestone>)
    }

    @Inject internal lateinit var popConfig: PopConfig
    lateinit var pedometerPopIconParams: PedometerPopIconParams
    /**
     * Holds every subscription made in registerRxBus so onDestroyView can dispose them.
     */
    private val disposables = ArrayList<Disposable>()
    /**
     * Read on each incoming event rather than captured, so setting it to null or to another
     * listener takes effect for later events.
     */
    var listener: PopPedometerHeaderEventListener? = null

    private fun registerRxBus() {
        BuzzLog.d(TAG, "registerRxBus")
        // Step counts come from the shared library bus, while the two milestone streams below use
        // the pop package's own bus.
        RxBus.register(PedometerStepEvent::class.java)
            .subscribe(Consumer { event ->
                BuzzLog.d(TAG, "registerRxBus onStep " + event.count)
                if (listener != null) listener!!.onStepChanged(event.count)
            }, PedometerStepErrorConsumer.instance)
            .run { disposables.add(this) }
        com.zenvitec.buzzad.benefit.pop.eventbus.RxBus.listen(PedometerMilestoneReachEvent::class.java)
            .subscribe(Consumer { event ->
                BuzzLog.d(TAG, "onReach {" + event + ".milestones}")
                if (listener != null) listener!!.onMilestoneReached(event.milestones)
            }, MilestoneReachErrorConsumer.instance)
            .run { disposables.add(this) }
        com.zenvitec.buzzad.benefit.pop.eventbus.RxBus.listen(PedometerMilestoneUpdateEvent::class.java)
            .subscribe(Consumer { event ->
                BuzzLog.d(TAG, "onUpdate {" + event + ".milestones}")
                if (listener != null) listener!!.onMilestoneUpdated(event.milestones)
            }, MilestoneUpdateErrorConsumer.instance)
            .run { disposables.add(this) }
    }

    /**
     * Disposes each subscription not yet disposed; the list keeps its entries, so a repeated call
     * just skips them.
     */
    private fun disposeSubscriptions() {
        for (subscription in disposables) {
            if (!subscription.isDisposed) {
                subscription.dispose()
            }
        }
    }

    /**
     * Supplied by the subclass and copied into listener once in onCreateView; null means events
     * are still received but not forwarded.
     */
    abstract val popPedometerHeaderEventListener: PopPedometerHeaderEventListener?

    open fun createView(context: Context, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.bz_view_pop_pedometer_feed_header, parent, false)
    }

    val maxProgress: Int get() = pedometerPopIconParams.maxProgress

    val milestones: List<Milestone> get() = pedometerPopIconParams.milestones

    val progress: Int get() = pedometerPopIconParams.progress

    val step: Long get() = pedometerPopIconParams.step

    val isRewardable: Boolean get() = pedometerPopIconParams.isRewardable

    fun navigateToPedometer() {
        com.zenvitec.buzzad.benefit.pop.eventbus.RxBus.publish(PopNavigateToPedometer())
    }

    fun navigateToPedometerHistory() {
        com.zenvitec.buzzad.benefit.pop.eventbus.RxBus.publish(PopNavigateToPedometerHistory())
    }

    override fun onCreateView(context: Context, parent: ViewGroup): View {
        // Injection has to come before the popConfig read below, or the lateinit field would
        // throw.
        BuzzAdPopInternal.getComponent().inject(this)
        listener = popPedometerHeaderEventListener
        // A missing pedometer config fails header creation with IllegalStateException before any
        // subscription is made.
        val pedometerConfig = popConfig.pedometerConfig
            ?: throw IllegalStateException("PedometerConfig must be set")
        pedometerPopIconParams = PedometerPopIconParams(pedometerConfig)
        // Subscribing after listener is assigned lets the first event be forwarded.
        registerRxBus()
        return createView(context, parent)
    }

    /**
     * Nothing is bound per reward; the displayed data comes from pedometerPopIconParams and the
     * forwarded events.
     */
    override fun onBindView(view: View, reward: Int) {}

    override fun onDestroyView() {
        disposeSubscriptions()
    }

    companion object {
        const val TAG = "PedometerPopHeaderViewAdapter"
    }
}
