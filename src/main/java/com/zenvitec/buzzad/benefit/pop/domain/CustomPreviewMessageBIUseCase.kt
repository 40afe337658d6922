/*
 * Reports preview lifecycle events (show, countdown close, close-icon touch, swipe close) to
 * PopEventTracker. Each public track method forwards its message view and session to sendEvent
 * with a fixed event type. sendEvent derives the event name from the runtime type of the message
 * view and builds attributes from the session. For the four recognized preview view types it also
 * adds a MESSAGE attribute. A null or unrecognized view is tracked as POP with only the session
 * attributes.
 */
package com.zenvitec.buzzad.benefit.pop.domain

import com.zenvitec.buzzad.benefit.pop.bi.PopEventAttributeMapper
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.message.PopAdMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopArticleMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopCustomMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopPedometerMessageView

class CustomPreviewMessageBIUseCase(
    private val tracker: PopEventTracker,
) {
    /**
     * Builds the event name and attribute map and sends one trackEvent call; a null session yields
     * null params on the POP path.
     */
    private fun sendEvent(
        popMessageView: PopMessageView?,
        eventType: PopEventTracker.EventType,
        popEventSession: PopEventSession?,
    ) {
        val eventName = resolveEventName(popMessageView)
        val params = popEventSession?.buildAttributeMap()

        // POP is returned only for null or unrecognized views, which is why this branch skips the
        // message attribute.
        if (resolveEventName(popMessageView) == PopEventTracker.EventName.POP) {
            tracker.trackEvent(eventType, eventName, params)
        } else {
            // orEmpty turns a null session map into an empty one, and toMutableMap copies it, so
            // the MESSAGE entry is added to a new map rather than the one buildAttributeMap
            // returned.
            tracker.trackEvent(eventType, eventName, params.orEmpty().toMutableMap().apply {
                put(
                    PopEventTracker.EventAttributeKey.MESSAGE.toString(),
                    PopEventAttributeMapper().getMessageValue(popMessageView?.message)
                )
            })
        }
    }

    fun trackPopCloseCountdownEvent(popMessageView: PopMessageView?, popEventSession: PopEventSession?) =
        sendEvent(popMessageView, PopEventTracker.EventType.POP_CLOSE_COUNTDOWN, popEventSession)

    fun trackPreviewCloseOnIconTouchEvent(popMessageView: PopMessageView?, popEventSession: PopEventSession?) =
        sendEvent(popMessageView, PopEventTracker.EventType.POP_CLOSE_ICON_TOUCH, popEventSession)

    fun trackPreviewSwipeToCloseEvent(popMessageView: PopMessageView?, popEventSession: PopEventSession?) =
        sendEvent(popMessageView, PopEventTracker.EventType.POP_CLOSE_SWIPE, popEventSession)

    fun trackShowEvent(popMessageView: PopMessageView?, popEventSession: PopEventSession?) =
        sendEvent(popMessageView, PopEventTracker.EventType.SHOW, popEventSession)

    /**
     * Picks the event name by subtype check, so a PopCustomMessageView maps to CUSTOM_PREVIEW;
     * null falls through to POP.
     */
    private fun resolveEventName(popMessageView: PopMessageView?): PopEventTracker.EventName {
        return when (popMessageView) {
            is PopAdMessageView -> PopEventTracker.EventName.AD_PREVIEW
            is PopArticleMessageView -> PopEventTracker.EventName.CONTENT_PREVIEW
            is PopCustomMessageView -> PopEventTracker.EventName.CUSTOM_PREVIEW
            is PopPedometerMessageView -> PopEventTracker.EventName.PEDOMETER_PREVIEW
            else -> PopEventTracker.EventName.POP
        }
    }
}
