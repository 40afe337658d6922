package com.zenvitec.buzzad.benefit.pop.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment
import com.zenvitec.buzzad.benefit.util.InquiryManager

class PopNavigator {
    private fun popBackStack(context: AppCompatActivity) {
        context.supportFragmentManager.popBackStack()
    }

    // Checks whether the custom content container already shows a fragment of the given type
    private fun isFragmentShown(activity: AppCompatActivity, fragment: Fragment): Boolean {
        val supportFragmentManager = activity.supportFragmentManager
        // Uses the back stack entry count as an index into the manager's fragments and takes the
        // fragment at that position as the current top landing.
        val lastFragment = supportFragmentManager.fragments[supportFragmentManager.backStackEntryCount]
        val shownFragment = lastFragment.childFragmentManager.findFragmentById(R.id.customContentContainer)
        return shownFragment?.let {
            // isAssignableFrom also matches subclasses of the given fragment's class, and no shown
            // fragment yields false.
            fragment::class.java.isAssignableFrom(shownFragment::class.java)
        } ?: false
    }

    fun isDeepLink(uri: Uri): Boolean {
        return uri.scheme == "buzzad" && uri.host == "benefit-pop"
    }

    @Throws(IllegalAccessException::class)
    fun launchCustomFragment(context: Context, customInAppLandingInfo: CustomInAppLandingInfo) {
        if (context !is AppCompatActivity) {
            throw IllegalAccessException("For launching fragment, context must be activity")
        }
        if (!isFragmentShown(context, customInAppLandingInfo.fragment)) {
            val fragment = CustomInAppLandingFragment.newInstance(customInAppLandingInfo)
            // Pops the current top entry first, so the new landing replaces it instead of stacking
            // on it. Both operations are queued in this order.
            popBackStack(context)
            showFragment(context, fragment)
        }
    }

    fun launchInquiry(context: Context, unitId: String) {
        InquiryManager.showInquiryPage(
            context,
            unitId,
        )
    }

    fun launchPedometer(context: Context, popEventSession: PopEventSession?) {
        if (context !is AppCompatActivity) {
            throw IllegalAccessException("For Pedometer, context must be activity")
        }
        showFragment(context, PedometerFragment.newInstance().apply {
            // The session may be null, and it is passed through the arguments bundle for the
            // fragment to read.
            arguments = Bundle().apply {
                putParcelable(
                    PedometerFragment.EXTRA_POP_EVENT_SESSION,
                    popEventSession
                )
            }
        })
    }

    fun launchPedometerHistory(context: Context, popEventSession: PopEventSession?) {
        if (context !is AppCompatActivity) {
            throw IllegalAccessException("For PedometerHistory, context must be activity")
        }
        showFragment(context, PedometerHistoryFragment.newInstance().apply {
            arguments = Bundle().apply {
                putParcelable(
                    PedometerHistoryFragment.EXTRA_POP_EVENT_SESSION,
                    popEventSession
                )
            }
        })
    }

    fun launchPotto(context: Context, unitId: String, popEventSession: PopEventSession?) {
        if (context !is AppCompatActivity) {
            throw IllegalAccessException("For potto, context must be activity")
        }
        // The cast throws if the unit's config is not a PopConfig, and it does so before any
        // fragment is shown.
        val popConfig =
            BuzzAdBenefitBase.getInstance().config.getUnitConfig(unitId, PopConfig::class.java) as PopConfig

        showFragment(context, PottoFragment.newInstance().apply {
            arguments =
                Bundle().apply {
                    putParcelable(
                        PottoFragment.EXTRA_POP_EVENT_SESSION,
                        popEventSession
                    )
                }
        })

        // The FEED_SHOW event is tracked under the given unit after the fragment transaction is
        // scheduled.
        PopEventTracker(unitId).trackEvent(PopEventTracker.EventType.FEED_SHOW, PopEventTracker.EventName.POTTO)
    }

    fun launchUri(
        context: Context,
        uri: Uri,
        unitId: String,
        popEventSession: PopEventSession?,
    ) {
        // Any scheme beginning with http, such as https, opens externally. NEW_TASK lets
        // startActivity work from a non-activity context.
        if (uri.scheme?.startsWith("http") == true) {
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        } else if (uri.scheme == "buzzad" && uri.host == "benefit-pop") {
            // Unknown paths, and schemes that match neither branch, do nothing.
            when (uri.path) {
                "/feed/pedometer" -> {
                    launchPedometer(context, popEventSession)
                }

                "/feed/pedometer-history" -> {
                    launchPedometerHistory(context, popEventSession)
                }

                "/feed/potto" -> {
                    launchPotto(context, unitId, popEventSession)
                }
            }
        }
    }

    private fun showFragment(
        context: AppCompatActivity,
        fragment: Fragment,
    ) {
        // The animation pairs cover enter and exit and then the reverse on pop. Using add keeps
        // the fragment below in place rather than replacing it.
        context.supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.zenvitec_slide_in_from_right_to_left,
                R.anim.zenvitec_slide_out_from_left_to_right,
                R.anim.zenvitec_slide_in_from_right_to_left,
                R.anim.zenvitec_slide_out_from_left_to_right,
            )
            .add(R.id.feedContainer, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }
}
