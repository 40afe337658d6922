/*
 * Stand-in for the com.zenvitec reward SDK's feed screen session tracker (the SDK's core is not in
 * the tree): each time the feed screen starts, it tracks a feed session with its attributes.
 */
package com.zenvitec.buzzad.benefit.presentation.bi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class FeedActivityEventTracker(
    private val feedEventTracker: FeedEventTracker,
    private val customEventAttributes: Map<String, Any>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.SESSION, customEventAttributes)
        }
    }
}
