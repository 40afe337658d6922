/*
 * Shows a kakao AdFit banner inside a host view tree and passes AdFit callbacks on to the binder's
 * BannerAdEventListener. On bind, every view under containerView is hidden, and then the path from
 * mediaViewContainer up to the root is made visible again. A new BannerAdView is then inflated
 * into the emptied container and configured, and its load is started. The provider keeps only a
 * weak reference to the current view, and onPause, onResume and onDestroy act on that view if it
 * is still reachable.
 */
package com.zenvitec.adnadloader.adfit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.R
import com.zenvitec.adnadloader.SdkBannerProvider
import com.kakao.adfit.ads.AdListener
import com.kakao.adfit.ads.ba.BannerAdView
import java.io.IOException
import java.lang.ref.WeakReference

class AdFitBannerProvider(
    private val adLoadData: AdnAdLoadData
) : SdkBannerProvider {

    /**
     * The reference is weak, so the provider does not keep the banner alive. Lifecycle calls do
     * nothing once the view has been collected.
     */
    private var bannerAdView: WeakReference<BannerAdView> = WeakReference(null)

    /**
     * Hiding everything first and then walking parent links leaves only the media container's
     * chain visible. For example, with container > A > media and a sibling B of A, media and A end
     * up VISIBLE and B ends up GONE. The walk keeps going above containerView until a parent is
     * not a View.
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

    override fun bind(context: Context, viewBinder: AdnBannerViewBinder) {
        makeViewsVisible(viewBinder)
        // Any earlier banner is removed before the new one is inflated. The inflate call passes
        // attachToRoot as false, and the new view is attached with addView.
        viewBinder.mediaViewContainer.removeAllViews()

        val newBannerAdView = LayoutInflater.from(context)
            .inflate(
                R.layout.view_adfit_banner,
                viewBinder.mediaViewContainer,
                false
            ) as BannerAdView

        viewBinder.mediaViewContainer.addView(newBannerAdView)
        // The previous banner is destroyed only after the new one has been added, and only if the
        // weak reference still holds it.
        bannerAdView.get()?.destroy()

        bannerAdView = WeakReference(newBannerAdView)

        newBannerAdView.setAdListener(object : AdListener {
            override fun onAdLoaded() {
                viewBinder.bannerAdEventListener?.onAdLoaded()
            }

            override fun onAdFailed(errorCode: Int) {
                viewBinder.bannerAdEventListener?.onAdFailed(toAdException(errorCode))
            }

            override fun onAdClicked() {
                viewBinder.bannerAdEventListener?.onAdClicked()
            }
        })

        // Test mode is turned off and the placement id is used as the client id. Both must be set
        // before loadAd is called.
        newBannerAdView.setTestMode(false)
        newBannerAdView.setClientId(adLoadData.placementId)
        newBannerAdView.loadAd()
    }

    override fun onDestroy() {
        bannerAdView.get()?.destroy()
    }

    override fun onPause() {
        bannerAdView.get()?.pause()
    }

    override fun onResume() {
        bannerAdView.get()?.resume()
    }

    /**
     * The walk is recursive and depth-first, and it sets GONE on every descendant, nested groups
     * included.
     */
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
     * The SDK's integer codes are turned into exceptions for the event listener. Code 202 becomes
     * an IOException, so network failures can be told apart by type. The other known codes become
     * IllegalStateException, and any other code becomes a plain Exception.
     */
    private fun toAdException(errorCode: Int): Exception {
        return when (errorCode) {
            601 -> {
                IllegalStateException("Unknown error has occurred in the SDK: $errorCode")
            }
            501 -> {
                IllegalStateException("Failed to load ads: $errorCode")
            }
            301 -> {
                IllegalStateException("Received invalid data type: $errorCode")
            }
            302 -> {
                IllegalStateException("No Fill: $errorCode")
            }
            202 -> {
                IOException("Failed to request ad due to network problem: $errorCode")
            }
            else -> {
                Exception("Unknown Error: $errorCode")
            }
        }
    }
}
