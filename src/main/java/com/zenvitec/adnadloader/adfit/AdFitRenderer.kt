/*
 * Draws an AdFit native ad into an app's own views by wrapping them in the SDK's required view
 * types. render first registers the click listener, if one is given. buildAdLayout then moves the
 * container's children and the media view's children into new AdFitNativeAdView and AdFitMediaView
 * wrappers. It passes the title view, plus any optional body and profile views, to the layout
 * builder. After it adds a sponsored label, the built layout is handed to the shared
 * AdFitNativeAdBinder. destroy unbinds that same binder.
 */
package com.zenvitec.adnadloader.adfit

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.SdkAdClickListener
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.imageloader.ImageLoader
import com.kakao.adfit.ads.na.AdFitMediaView
import com.kakao.adfit.ads.na.AdFitNativeAdBinder
import com.kakao.adfit.ads.na.AdFitNativeAdLayout
import com.kakao.adfit.ads.na.AdFitNativeAdView

/**
 * AdFitRenderer renders native ad using AdfitNativeAdView SDK.
 */
class AdFitRenderer(private val nativeAdBinder: AdFitNativeAdBinder) : SdkRenderer() {

    private fun buildAdLayout(adnViewBinder: AdnViewBinder): AdFitNativeAdLayout {
        val builder = AdFitNativeAdLayout.Builder(createAdView(adnViewBinder.containerView))
            .setTitleView(adnViewBinder.titleTextView)
            .setMediaView(createMediaView(adnViewBinder.mediaView))

        if (adnViewBinder.bodyTextView != null) {
            builder.setBodyView(adnViewBinder.bodyTextView)
        }
        if (adnViewBinder.profileIconView != null) {
            builder.setProfileIconView(adnViewBinder.profileIconView)
        }
        if (adnViewBinder.profileNameTextView != null) {
            builder.setProfileNameView(adnViewBinder.profileNameTextView)
        }
        // The CTA gets its own click listener here, apart from the binder's ad click listener. If
        // the view is null, this step is skipped.
        adnViewBinder.ctaView?.setOnClickListener(CtaClickListener(adnViewBinder))

        // A missing sponsoredLayout throws only at this point. By then the container and media
        // children have already been moved into the wrappers, and the CTA listener has been set.
        if (adnViewBinder.sponsoredLayout != null) {
            addSponsoredText(adnViewBinder.sponsoredLayout)
            return builder.build()
        } else {
            throw RuntimeException("sponsoredLayout is required for AdFit Native Ad")
        }
    }

    private fun createAdView(containerView: ViewGroup): AdFitNativeAdView {
        val superView = AdFitNativeAdView(containerView.context)
        moveChildrenInto(containerView, superView)
        return superView
    }

    private fun addSponsoredText(sponsoredLayout: ViewGroup) {
        sponsoredLayout.addView(createSponsoredTextView(sponsoredLayout.context))
    }

    override fun destroy() {
        nativeAdBinder.unbind()
    }

    override fun render(
        adnViewBinder: AdnViewBinder,
        imageLoader: ImageLoader
    ) {
        adnViewBinder.sdkAdClickListener?.let { sdkAdClickListener ->
            bindClickListener(sdkAdClickListener)
        }

        // The layout must be complete before bind. This ordering also means the SDK click listener
        // is registered before binding.
        val adLayout = buildAdLayout(adnViewBinder)
        nativeAdBinder.bind(adLayout)
    }

    private fun createMediaView(mediaView: ViewGroup): AdFitMediaView {
        val adFitMediaView = AdFitMediaView(mediaView.context)
        moveChildrenInto(mediaView, adFitMediaView)
        return adFitMediaView
    }

    /**
     * The children are copied into a list first, because removeAllViews empties the parent.
     * Android also refuses to add a view that still has a parent. Afterwards the wrapper is the
     * parent's only child, and it carries a FrameLayout copy of the parent's layout params. For
     * example, a container with two children ends up with one child, the wrapper, which holds
     * those two.
     */
    private fun moveChildrenInto(parentView: ViewGroup, subParentView: ViewGroup) {
        subParentView.layoutParams = FrameLayout.LayoutParams(parentView.layoutParams)

        val children = mutableListOf<View>()
        for (i in 0 until parentView.childCount) {
            children.add(parentView.getChildAt(i))
        }
        parentView.removeAllViews()
        for (child in children) {
            subParentView.addView(child)
        }

        parentView.addView(subParentView)
    }

    private fun bindClickListener(sdkAdClickListener: SdkAdClickListener) {
        nativeAdBinder.setOnAdClickListener(AdFitClickListener(sdkAdClickListener))
    }
}
