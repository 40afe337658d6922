/*
 * Shows reward and Potto feedback messages as long-duration snackbars on the given view. Each
 * notify method fills in a string resource and, when canUseSnackbar is true, passes it to
 * showSnackbar. When it is false, only notifyNativeAdReward falls back to a long toast, and the
 * other methods show nothing. The class is open, so a subclass can override any notify method.
 */
package com.zenvitec.buzzad.benefit.pop.feedback

import android.content.Context
import android.view.View
import android.widget.Toast
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzresource.materialStyle
import com.google.android.material.snackbar.Snackbar

open class DefaultPopFeedbackHandler : PopFeedbackHandler {
    /**
     * The reward amount is inserted into the message's format string, and there is no toast
     * fallback here.
     */
    override fun notifyFeedLaunchReward(context: Context, view: View, canUseSnackbar: Boolean, reward: Int) {
        val message = context.getString(R.string.bz_pop_feed_open_reward_message, reward)
        if (canUseSnackbar) {
            showSnackbar(context, view, message)
        }
    }

    override fun notifyNativeAdReward(context: Context, view: View, canUseSnackbar: Boolean, reward: Int) {
        val message = context.getString(R.string.bz_pop_ad_rewarded_message, reward)
        if (canUseSnackbar) {
            showSnackbar(context, view, message)
        } else {
            showToast(context, message)
        }
    }

    override fun notifyPottoDrawOneMore(context: Context, view: View, canUseSnackbar: Boolean) {
        val message = context.getString(R.string.pop_potto_toast_draw_one_more)
        if (canUseSnackbar) {
            showSnackbar(context, view, message)
        }
    }

    override fun notifyPottoStatus(context: Context, view: View, canUseSnackbar: Boolean) {
        val message = context.getString(R.string.pop_potto_snackbar_success)
        if (canUseSnackbar) {
            showSnackbar(context, view, message)
        }
    }

    private fun showToast(
        context: Context,
        message: String
    ) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Applies materialStyle before showing and adds an OK action. Tapping a Snackbar action
     * dismisses the snackbar by default, so the listener does not need to act.
     */
    internal fun showSnackbar(
        context: Context,
        view: View,
        message: String
    ) {
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG).apply {
            materialStyle(context)
            setAction(android.R.string.ok, DismissClickListener)
        }

        snackbar.show()
    }

    /**
     * One stateless shared instance serves every snackbar this handler creates.
     */
    private object DismissClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
            // No-op: the listener only exists so that the OK action is shown.
        }
    }
}
