/*
 * Shows a Five custom-layout banner and reports its click, load and error callbacks to the
 * binder's BannerAdEventListener. On bind, the Five SDK is initialized if it has not been already,
 * and all views are hidden except the chain from mediaViewContainer upward. A new
 * FiveAdCustomLayout then starts an asynchronous load. The layout is placed into
 * mediaViewContainer only when the load callback arrives, so the container keeps its old contents
 * until then. No reference to the layout is kept, so the lifecycle methods have nothing to act on.
 */
package com.zenvitec.adnadloader.five

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.lib.BuzzLog
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdCustomLayout
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import java.util.EnumSet

class FiveBannerProvider(
    private val adLoadData: AdnAdLoadData
) : SdkBannerProvider {

    /**
     * The publisher id from the load data is used for SDK setup. Only the CUSTOM_LAYOUT format is
     * enabled, and test mode is turned off.
     */
    private fun initializeFiveAd(context: Context) {
        val fiveAdConfig = FiveAdConfig(adLoadData.publisherId)
        fiveAdConfig.formats = EnumSet.of(FiveAdFormat.CUSTOM_LAYOUT)
        fiveAdConfig.isTest = false
        FiveAd.initialize(context, fiveAdConfig)
    }

    override fun bind(context: Context, viewBinder: AdnBannerViewBinder) {

        // Initialization is global and runs at most once per process. Later binds reuse that first
        // configuration, even if their publisherId differs.
        if (!FiveAd.isInitialized()) {
            initializeFiveAd(context)
        }

        makeViewsVisible(viewBinder)

        val fiveAdCustomLayout = FiveAdCustomLayout(context, adLoadData.placementId)
        fiveAdCustomLayout.setListener(createAdListener(fiveAdCustomLayout, viewBinder))
        fiveAdCustomLayout.loadAdAsync()
    }

    /**
     * The listener captures this banner and binder. Only click, load and error forward events, and
     * the other callbacks are left empty.
     */
    @Suppress("EmptyFunctionBlock")
    private fun createAdListener(
        banner: FiveAdCustomLayout,
        viewBinder: AdnBannerViewBinder
    ) = object : FiveAdListener {
        override fun onFiveAdClick(ad: FiveAdInterface) {
            viewBinder.bannerAdEventListener?.onAdClicked()
        }

        override fun onFiveAdReplay(ad: FiveAdInterface) {
        }

        override fun onFiveAdStall(ad: FiveAdInterface) {
        }

        override fun onFiveAdRecover(ad: FiveAdInterface) {
        }

        // The old children are cleared and the loaded banner is attached before onAdLoaded fires,
        // so listeners see the view in place.
        override fun onFiveAdLoad(ad: FiveAdInterface) {
            viewBinder.mediaViewContainer.removeAllViews()
            viewBinder.mediaViewContainer.addView(banner)
            viewBinder.bannerAdEventListener?.onAdLoaded()
        }

        override fun onFiveAdStart(ad: FiveAdInterface) {
        }

        override fun onFiveAdPause(ad: FiveAdInterface) {
        }

        override fun onFiveAdResume(ad: FiveAdInterface) {
        }

        override fun onFiveAdClose(ad: FiveAdInterface) {
        }

        override fun onFiveAdImpressionImage(ad: FiveAdInterface) {
        }

        override fun onFiveAdViewThrough(ad: FiveAdInterface) {
        }

        // The error code's enum name is logged at debug level and also carried in the exception
        // message.
        override fun onFiveAdError(ad: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
            BuzzLog.d("FiveBannerProvider", errorCode.name)
            viewBinder.bannerAdEventListener?.onAdFailed(IllegalStateException("FiveBannerProvider ${errorCode.name}"))
        }
    }

    /**
     * This has the same walk as the AdFit provider: every view under containerView is set to GONE,
     * and then each view from mediaViewContainer up to the top View parent is set to VISIBLE.
     */
    private fun makeViewsVisible(adnBannerViewBinder: AdnBannerViewBinder) {
        var view: View? = adnBannerViewBinder.mediaViewContainer
        hideChildViews(adnBannerViewBinder.containerView)

        while (view != null) {
            view.visibility = View.VISIBLE
            view = when (val parent = view.parent) {
                is View -> {
                    parent
                }
                else -> {
                    null
                }
            }
        }
    }

    private fun hideChildViews(viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            val childView = viewGroup.getChildAt(i)
            childView.visibility = View.GONE
            if (childView is ViewGroup) {
                hideChildViews(childView)
            }
        }
    }

    /**
     * These lifecycle calls are no-ops because the provider keeps no handle to the banner it
     * created.
     */
    override fun onDestroy() {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    companion object
}
