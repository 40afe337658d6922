package com.zenvitec.buzzad.benefit.pop.presentation

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 * <p>
 * This avoids a common problem with events: on configuration change (like rotation) an update
 * can be emitted if the observer is active. This LiveData only calls the observable if there's an
 * explicit call to setValue() or call().
 * <p>
 * Note that only one observer is going to be notified of changes.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * True between a setValue and the first observer that consumes it, so each value is delivered
     * at most once.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // The wrapper drops re-deliveries such as those after rotation; with several observers
        // only the first to run clears the flag and gets the value.
        super.observe(owner, Observer { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // Flag must be raised before super.setValue, which notifies active observers
        // synchronously.
        pending.set(true)
        super.setValue(t)
    }

    /**
     * Emits an event with a null value.
     */
    @MainThread
    fun call() {
        // Goes through setValue, so observers receive a null event.
        value = null
    }
}
