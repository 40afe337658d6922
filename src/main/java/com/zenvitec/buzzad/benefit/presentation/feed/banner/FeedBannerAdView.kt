/*
 * Shows a feed banner ad inside a FrameLayout. It creates a presenter and hands itself to it as
 * the contract view, exposing itself and a banner view binder through the contract methods. The
 * load, onResume, onPause and onDestroy methods only forward to that presenter, so the host must
 * pass its own lifecycle calls through.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.buzzad.benefit.presentation.feed.R

class FeedBannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    FeedBannerAdContract.View {

    private val presenter = FeedBannerAdPresenter(this)

    override fun getView(): View {
        return this
    }

    /**
     * Inflating with this as root attaches the layout to this view and returns this view, so the
     * cast holds and the ids are looked up here. The returned binder pairs the title, body, icon
     * and CTA views with the given listener.
     */
    override fun getBannerViewBinder(eventListener: SdkBannerProvider.BannerAdEventListener): AdnBannerViewBinder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.bz_view_feed_adn_banner_rect, this) as FrameLayout
        val mediaViewContainer: ViewGroup = view.findViewById(R.id.mediaViewContainer)
        return AdnBannerViewBinder.Builder(view, mediaViewContainer)
            .setTitleTextView(view.findViewById<TextView>(R.id.textTitle))
            .setBodyTextView(view.findViewById<TextView>(R.id.textDescription))
            .setIconView(view.findViewById<ImageView>(R.id.imageIcon))
            .setCtaView(view.findViewById<TextView>(R.id.ctaTextView))
            .setBannerAdEventListener(eventListener)
            .build()
    }

    /**
     * The unit id and the optional listener go to the presenter unchanged.
     */
    fun load(
        unitId: String,
        eventListener: FeedBannerAdEventListener? = null
    ) {
        presenter.load(unitId, eventListener)
    }

    fun onResume() {
        presenter.resume()
    }

    fun onPause() {
        presenter.pause()
    }

    fun onDestroy() {
        presenter.destroy()
    }
}
