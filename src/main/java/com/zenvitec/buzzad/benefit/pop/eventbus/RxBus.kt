/*
 * A single shared bus. publish pushes events into one PublishSubject, and listen narrows that
 * stream to one event class. Subscribers get only events published after they subscribe.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.lib.rxbus.RxEvent
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {
    private val publisher = PublishSubject.create<RxEvent>()

    fun <T : RxEvent> listen(eventType: Class<T>): Observable<T> = publisher.ofType(eventType)
    fun publish(event: RxEvent) {
        publisher.onNext(event)
    }
}
