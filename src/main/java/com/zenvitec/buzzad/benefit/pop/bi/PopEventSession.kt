/*
 * Carries the ids that tie events to one pop session, and it is parcelable so it can be passed
 * between Android components. The pop session id is generated once at construction. The feed
 * session id stays null until createFeedSessionId is called. buildAttributeMap turns both ids,
 * plus the purpose screen for pop entry points, into event attributes.
 */
package com.zenvitec.buzzad.benefit.pop.bi

import android.os.ParcelUuid
import android.os.Parcelable
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker.EventAttributeKey
import com.zenvitec.buzzad.benefit.pop.domain.model.PopParams
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import kotlinx.android.parcel.Parcelize
import java.util.UUID

@Parcelize
data class PopEventSession(
    val popSessionId: ParcelUuid = ParcelUuid(UUID.randomUUID()),
    var feedSessionId: ParcelUuid? = null,
) : Parcelable {
    /**
     * Each call replaces any earlier feed id with a new random one.
     */
    fun createFeedSessionId() {
        feedSessionId = ParcelUuid(UUID.randomUUID())
    }

    /**
     * JvmOverloads also gives Java callers a no-argument overload that passes null for popParams.
     */
    @JvmOverloads
    fun buildAttributeMap(popParams: PopParams? = null): Map<String, Any> {
        val attributeMapper = PopEventAttributeMapper()
        val attributeMap =
            mutableMapOf<String, Any>(
                EventAttributeKey.POP_SESSION_ID.toString() to attributeMapper.getPopSessionIdValue(popSessionId.uuid),
            )

        // The feed key is left out entirely, not set to an empty string, until a feed id exists.
        feedSessionId?.let {
            attributeMap[EventAttributeKey.FEED_SESSION_ID.toString()] = attributeMapper.getFeedSessionIdValue(it.uuid)
        }
        // The purpose screen is added only when the entry point's name equals the POP or
        // IN_APP_POP type string. Even then the value is an empty string unless the purpose screen
        // is LOCKSCREEN.
        if (popParams != null && popParams.entryPoint != null && (
                popParams.entryPoint?.name == EntryPoint.Type.POP.toString() ||
                    popParams.entryPoint?.name == EntryPoint.Type.IN_APP_POP.toString()
            )
        ) {
            attributeMap[EventAttributeKey.PURPOSE_SCREEN.toString()] = attributeMapper.getPurposeScreen(
                popParams.extraShowPopParam?.purposeScreen,
            )
        }

        return attributeMap
    }
}
