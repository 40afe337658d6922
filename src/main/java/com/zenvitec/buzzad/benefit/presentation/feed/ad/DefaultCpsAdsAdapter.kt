/*
 * Binds shopping ads into rows that show media, a product category, a price comparison button and
 * a call to action. Creating a row inflates the shopping ad layout as a NativeAdView. Binding
 * fills the views from the ad and its product, then hands the media view, the clickable views and
 * the NativeAd to that container. Tapping compare logs a feed click event and opens the product's
 * price check URL in another activity, and a reported impression starts the CTA animation.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.core.models.Product
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.lib.BuzzLog

class DefaultCpsAdsAdapter : AdsAdapter<AdsAdapter.NativeAdViewHolder>() {

    companion object {
        private const val TAG = "DefaultCpsAdsAdapter"
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NativeAdViewHolder {
        val parentInflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The cast fails with ClassCastException unless the layout's root is a NativeAdView.
        val containerView = parentInflater.inflate(
            R.layout.bz_view_feed_shopping_ad,
            parent,
            false
        ) as NativeAdView
        return NativeAdViewHolder(containerView)
    }

    override fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd) {
        val itemView = holder.itemView as NativeAdView
        val ad = nativeAd.ad

        val mediaView = itemView.findViewById<MediaView>(R.id.mediaView)
        val categoryTextView = itemView.findViewById<TextView>(R.id.categoryText)
        val ctaView = itemView.findViewById<CtaView>(R.id.ctaView)
        val comparePriceButton = itemView.findViewById<View>(R.id.comparePriceButton)

        mediaView.setCreative(ad.creative)
        // A new listener is made on each bind, tied to this bind's media view.
        mediaView.videoEventListener = VideoEventListener(mediaView)

        val product = ad.product
        if (product != null) {
            // Visibility is set on every bind because rows are recycled; an empty or null category
            // hides the label.
            categoryTextView.text = product.category
            if (!TextUtils.isEmpty(product.category)) {
                categoryTextView.visibility = View.VISIBLE
            } else {
                categoryTextView.visibility = View.GONE
            }

            val priceCheckUrl = product.priceCheckUrl
            // The compare button shows only when priceCheckUrl is non-empty. When product is null,
            // both the label and the button are hidden.
            if (priceCheckUrl != null && priceCheckUrl.isNotEmpty()) {
                comparePriceButton.visibility = (View.VISIBLE)
                comparePriceButton.setOnClickListener(
                    ComparePriceClickListener(
                        product,
                        categoryTextView,
                        comparePriceButton,
                        nativeAd
                    )
                )
            } else {
                comparePriceButton.visibility = View.GONE
            }
        } else {
            categoryTextView.visibility = View.GONE
            comparePriceButton.visibility = View.GONE
            comparePriceButton.setOnClickListener(null)
        }

        // A new presenter is made on each bind for this ad; the impression listener below keeps a
        // reference to it.
        val ctaPresenter = CtaPresenter(ctaView)
        ctaPresenter.bind(nativeAd)

        // Only the CTA and the media are passed as the ad's clickable views; the compare button
        // has its own click handling.
        val clickableViews = ArrayList<View>()
        clickableViews.add(ctaView)
        clickableViews.add(mediaView)

        itemView.mediaView = mediaView
        itemView.setClickableViews(clickableViews)
        itemView.nativeAd = nativeAd
        // An impression is what starts the CTA animation; clicks need nothing extra here.
        itemView.addOnNativeAdEventListener(
            object : OnNativeAdEventListener {
                override fun onNativeAdClicked() {}
                override fun onNativeAdImpressed() {
                    ctaPresenter.startAnimation()
                }
            }
        )
    }

    /**
     * Carries the product and ad that the handler needs at tap time.
     */
    private class ComparePriceClickListener(
        private val product: Product,
        parentView: TextView,
        view: View,
        private val nativeAd: NativeAd,
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // The click event is tracked before the URL is opened, so it counts even if opening
            // fails.
            val unitId = nativeAd.unitId
            FeedEventTracker(unitId).trackEvent(
                FeedEventTracker.EventType.FEED_CLICK,
                FeedEventTracker.EventName.COMPARE_PRICE
            )
            try {
                val uri = Uri.parse(product.priceCheckUrl)
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity.
                val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                // Uses the tapped view's context; if no app can handle the URI, startActivity
                // throws ActivityNotFoundException, which, like any other failure here, is only
                // logged.
                view.context.startActivity(intent)
            } catch (e: Exception) {
                BuzzLog.e(TAG, "", e)
            }
        }
    }
}
