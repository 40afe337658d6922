/*
 * Converts pop UI details into plain event attribute values: icon resource ids into labels or
 * resource entry names, pop state into a reward flag, message view classes into preview types,
 * purpose screen into a screen label, and optional UUIDs and messages into strings. The class
 * holds no state, so PopEventSession and PopEventState each create one per map they build. Null or
 * unmatched input never throws here; it becomes an empty string, a fallback label or false.
 */
package com.zenvitec.buzzad.benefit.pop.bi

import android.content.Context
import android.content.res.Resources
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.application.ExtraShowPopParam
import com.zenvitec.buzzad.benefit.pop.hover.HoverViewInteractor
import com.zenvitec.buzzad.benefit.pop.message.PopAdMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopArticleMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopCustomMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopPedometerMessageView
import com.zenvitec.lib.BuzzLog
import java.util.UUID

class PopEventAttributeMapper {
    companion object {
        const val DEFAULT_ICON = "default"
        const val REWARD_ICON = "reward"
        const val REMOVE_PREVIEW_ICON = "remove_preview"
        const val PEDOMETER_DEFAULT_ICON = "pedometer"
        const val PEDOMETER_REWARD_ICON = "pedometer_reward"
        const val CUSTOMIZED_ICON = "customized"

        const val NO_PREVIEW = "none"
        const val AD_PREVIEW = "ad_preview"
        const val PEDOMETER_PREVIEW = "pedometer_preview"
        const val CUSTOM_PREVIEW = "custom_preview"
        const val CONTENT_PREVIEW = "content_preview"

        const val LOCKSCREEN = "lockscreen"
    }

    fun getIconStringValue(
        popConfig: PopConfig,
        iconValue: Int?,
    ): String {
        // Branches are tried top to bottom and the first equal id wins. If iconResId and
        // rewardReadyIconResId share a value, that value yields "default". A null pedometerConfig
        // turns both pedometer branches into null, which a non-null iconValue can never match, so
        // such ids fall through to "customized".
        return when (iconValue) {
            null -> ""
            popConfig.iconResId -> DEFAULT_ICON
            popConfig.rewardReadyIconResId -> REWARD_ICON
            popConfig.removePreviewIconResId -> REMOVE_PREVIEW_ICON
            popConfig.pedometerConfig?.popIconBackgroundColor -> PEDOMETER_DEFAULT_ICON
            popConfig.pedometerConfig?.popIconRewardIconResId -> PEDOMETER_REWARD_ICON
            else -> CUSTOMIZED_ICON
        }
    }

    fun getIconNameValue(
        context: Context,
        resId: Int?,
    ): String {
        // A null resId skips the lookup and returns an empty string.
        return resId?.let {
            try {
                // Because let is inline, this return exits getIconNameValue itself with the entry
                // name.
                return context.resources.getResourceEntryName(it)
            } catch (e: Resources.NotFoundException) {
                BuzzLog.d(PopEventAttributeMapper::class.java.simpleName, "Cannot find the specified resource: $it")
            }
            // Reached only when the lookup threw, so a missing resource is logged and mapped to an
            // empty string.
            return ""
        } ?: ""
    }

    /**
     * A null state and every state other than REWARD_READY give false.
     */
    fun getRewardValue(popState: HoverViewInteractor.PopState?): Boolean {
        return popState == HoverViewInteractor.PopState.REWARD_READY
    }

    fun getMessageType(messageView: PopMessageView?): String {
        // Subtypes are checked in order, so a view matching several types gets the first label. A
        // null view or any other view reports "none".
        return when (messageView) {
            is PopAdMessageView -> AD_PREVIEW
            is PopArticleMessageView -> CONTENT_PREVIEW
            is PopCustomMessageView -> CUSTOM_PREVIEW
            is PopPedometerMessageView -> PEDOMETER_PREVIEW
            else -> NO_PREVIEW
        }
    }

    fun getPurposeScreen(purposeScreen: ExtraShowPopParam.PurposeScreen?): String {
        // Only LOCKSCREEN has a label; null and every other purpose screen give an empty string.
        return when (purposeScreen) {
            ExtraShowPopParam.PurposeScreen.LOCKSCREEN -> LOCKSCREEN
            else -> ""
        }
    }

    fun getPopSessionIdValue(popSessionId: UUID?): String {
        return popSessionId?.toString() ?: ""
    }

    fun getFeedSessionIdValue(feedSessionId: UUID?): String {
        return feedSessionId?.toString() ?: ""
    }

    fun getMessageValue(message: String?): String {
        return message ?: ""
    }
}
