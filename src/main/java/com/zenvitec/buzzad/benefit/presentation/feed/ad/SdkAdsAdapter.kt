/*
 * Renders one SDK-provided native ad into a recycler row, or collapses the row when there is no
 * renderer. Binding goes through an overload that takes the renderer and the ad instead of a
 * position. It inflates a fresh ad view into the container and lets the renderer fill it through a
 * view binder. It then wires the same CTA and media views to the feed's presenter and native ad
 * view.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

internal class SdkAdsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Setting GONE alone would still leave layout space, so the hidden case also shrinks the
     * params to 0 by 0. Reassigning the params makes the size change take effect.
     */
    private fun setAdVisible(view: View, visible: Boolean) {
        val layoutParams = view.layoutParams
        if (visible) {
            view.visibility = View.VISIBLE
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            view.visibility = View.GONE
            layoutParams.width = 0
            layoutParams.height = 0
        }
        view.layoutParams = layoutParams
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.bzv_view_feed_sdk_ad_container, parent, false)
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // container.
        return object : RecyclerView.ViewHolder(v) {}
    }

    /**
     * A position alone gives no renderer or ad, so this bind does nothing and the overload below
     * does the work.
     */
    @Deprecated("SDK Ads Adapter requires Ad info")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // no-op
    }

    /**
     * The item view must be the FrameLayout inflated above, or the cast throws. A null renderer
     * skips inflation and collapses the row.
     */
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, sdkRenderer: SdkRenderer?, nativeAd: NativeAd) {
        val adnAdContainer = holder.itemView as FrameLayout
        sdkRenderer?.let {
            val adView = LayoutInflater.from(adnAdContainer.context)
                .inflate(R.layout.bz_view_feed_ad, adnAdContainer, false) as NativeAdView

            // Clearing first stops a rebound holder from stacking an older ad view under the new
            // one.
            adnAdContainer.removeAllViews()
            adnAdContainer.addView(adView)

            val adRenderer = AdnViewBinder.Builder(
                adView.findViewById<ViewGroup>(R.id.nativeAdContainerView),
                adView.findViewById<TextView>(R.id.textDescription),
                adView.findViewById<ViewGroup>(R.id.mediaView)
            )
                .setProfileIconView(adView.findViewById<ImageView>(R.id.imageIcon))
                .setProfileNameTextView(adView.findViewById<TextView>(R.id.textTitle))
                .setCtaView(adView.findViewById<ViewGroup>(R.id.ctaView))
                .setSponsoredLayout(adView.findViewById<ViewGroup>(R.id.sponsoredLayout))
                .setSdkAdClickListener(SdkAdClickListener(adView))
                .build()
            sdkRenderer.render(adRenderer, BuzzImageLoader(adView.context))

            // setting for buzzad
            val ctaView = adView.findViewById<CtaView>(R.id.ctaView)
            // The CTA and media views just given to the renderer are bound again here to the
            // native ad, so both act on the same views.
            val ctaPresenter = CtaPresenter(ctaView)
            ctaPresenter.bind(nativeAd)
            adView.setMediaView(adView.findViewById<MediaView>(R.id.mediaView))
            adView.setNativeAd(nativeAd)
            adView.addOnNativeAdEventListener(
                NativeAdEventListener(ctaPresenter)
            )

            setAdVisible(adnAdContainer, true)
        } ?: setAdVisible(adnAdContainer, false)
    }

    /**
     * With no items reported, the RecyclerView never binds by position, and rows are filled only
     * through the overload above.
     */
    override fun getItemCount(): Int = 0
}
