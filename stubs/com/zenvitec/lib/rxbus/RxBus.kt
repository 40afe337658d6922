/*
 * Stand-in for the com.zenvitec SDK's event bus (com.zenvitec.lib's core is not in the tree): one
 * subject the SDK's parts post events to and listen on by event type.
 */
package com.zenvitec.lib.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {
    private val publisher = PublishSubject.create<Any>()

    fun <T> register(eventType: Class<T>): Observable<T> = publisher.ofType(eventType)

    fun publish(event: Any) {
        publisher.onNext(event)
    }
}
