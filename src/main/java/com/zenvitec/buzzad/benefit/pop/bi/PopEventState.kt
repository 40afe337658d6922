/*
 * Holds the pop's current state and icon resource value as parcelable data. buildAttributeMap
 * converts them through PopEventAttributeMapper into icon, icon-name and reward attributes. Each
 * value is added only when set, and the map is null when neither is set.
 */
package com.zenvitec.buzzad.benefit.pop.bi

import android.content.Context
import android.os.Parcelable
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker.EventAttributeKey
import com.zenvitec.buzzad.benefit.pop.hover.HoverViewInteractor
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PopEventState(
    var popState: HoverViewInteractor.PopState? = null,
    var popCurrentIconValue: Int? = null,
) : Parcelable {
    fun buildAttributeMap(
        context: Context,
        popConfig: PopConfig,
    ): Map<String, Any>? {
        val attributeMapper = PopEventAttributeMapper()
        val attributeMap = mutableMapOf<String, Any>()

        // The icon label and the resource entry name are always added together from the same
        // value.
        popCurrentIconValue?.let {
            attributeMap[EventAttributeKey.ICON.toString()] = attributeMapper.getIconStringValue(popConfig, it)
            attributeMap[EventAttributeKey.ICON_NAME.toString()] = attributeMapper.getIconNameValue(context, it)
        }

        popState?.let {
            attributeMap[EventAttributeKey.REWARD.toString()] = attributeMapper.getRewardValue(it)
        }

        // Returns null rather than an empty map, so callers can tell that no state was recorded.
        return if (attributeMap.isEmpty()) null else attributeMap
    }
}
