package com.zenvitec.buzzad.benefit.pop.feedback

import android.content.Context
import android.view.View

/**
 * Every method receives whether a snackbar can be used; implementations decide what to do when it
 * is false.
 */
interface PopFeedbackHandler {
    /**
     * Notify user about the reward gained by launching the feed.
     */
    @Deprecated("BaseReward is now handled on FeedFragment")
    fun notifyFeedLaunchReward(context: Context, view: View, canUseSnackbar: Boolean, reward: Int)

    /**
     * Notify user about the reward gained from the native ad.
     */
    fun notifyNativeAdReward(context: Context, view: View, canUseSnackbar: Boolean, reward: Int)

    /**
     * Notify user about the Potto status.
     */
    fun notifyPottoStatus(context: Context, view: View, canUseSnackbar: Boolean)

    /**
     * Notify user about obtaining one-more chance to draw Potto
     */
    fun notifyPottoDrawOneMore(context: Context, view: View, canUseSnackbar: Boolean)
}
