/*
 * Extends the feed fragment so that, after the base class handles a native ad reward, the user
 * sees feedback for a successful reward with a nonzero amount. The handler is created anew on each
 * reward by reflection from the class set in the pop config, so that class needs a public
 * no-argument constructor. The attachment check runs before the handler is created.
 */
package com.zenvitec.buzzad.benefit.pop.feed

import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.feedback.PopFeedbackHandler
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.lib.BuzzLog

class PopFeedFragment: FeedFragment() {

    private val logTag = PopFeedFragment::class.java.simpleName

    override fun onRewarded(view: NativeAdView, nativeAd: NativeAd, rewardResult: RewardResult) {
        super.onRewarded(view, nativeAd, rewardResult)

        val availableReward: Int = nativeAd.availableReward
        // A reward amount of 0, or any result other than SUCCESS, shows no feedback.
        val shouldShowFeedback = availableReward != 0 && rewardResult == RewardResult.SUCCESS
        if (adjustNotificationMargin() && shouldShowFeedback) {
            val handler: PopFeedbackHandler =
                BuzzAdPopInternal.getComponent().popConfig().getPopFeedbackHandlerClass().newInstance()
            // canUseSnackbar is true only when the host activity exists and its window has focus.
            context?.let { context -> handler.notifyNativeAdReward(context, view, activity?.hasWindowFocus() == true, availableReward) }
        }
    }

    /**
     * Returns false and logs a warning when the context is null or the fragment is not added. Only
     * then is feedback skipped; it does not change any layout.
     */
    private fun adjustNotificationMargin(): Boolean {
        if (context == null) {
            BuzzLog.w(
                logTag,
                "Cannot show feedback: context is null."
            )
            return false
        }

        if (isAdded.not()) {
            BuzzLog.w(
                logTag,
                "Cannot show feedback: fragment is not added to its activity."
            )
            return false
        }
        return true
    }
}
