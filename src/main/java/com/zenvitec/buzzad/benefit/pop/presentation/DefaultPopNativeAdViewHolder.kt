/*
 * Inflates the feed-style native ad view, fills it from a NativeAd and relays its events. getView
 * must run first, since it inflates the layout and registers this object as the view's event
 * listener; bind then fills that view. Ad and video events arriving here are forwarded to the
 * listeners set by the setters, and are dropped while those are null. Subclasses can change how
 * the call-to-action view is set up and bound.
 */
package com.zenvitec.buzzad.benefit.pop.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener

internal open class DefaultPopNativeAdViewHolder(
    private val context: Context
) : NativeAdView.OnNativeAdEventListener {

    /**
     * Set only by getView, so calling bind before getView throws because this lateinit field is
     * still unset.
     */
    private lateinit var adView: NativeAdView
    private var nativeAdListener: NativeAdView.OnNativeAdEventListener? = null
    private var videoEventListener: VideoEventListener? = null

    /**
     * Looks up child views by id on every call, so the inflated layout must contain mediaView,
     * titleLayout, textTitle, imageIcon, textDescription and ctaView.
     */
    fun bind(nativeAd: NativeAd) {
        val ad = nativeAd.ad
        val creativeType = ad.creative?.type
        val mediaView = adView.findViewById<MediaView>(R.id.mediaView).also {
            it.creative = ad.creative
            // Reads videoEventListener at callback time, so a listener set after bind still
            // receives later video events.
            it.videoEventListener = object : VideoEventListener {
                override fun onVideoEnded() {
                    videoEventListener?.onVideoEnded()
                }

                override fun onVideoStarted() {
                    videoEventListener?.onVideoStarted()
                }

                override fun onPause() {
                    videoEventListener?.onPause()
                }

                override fun onResume() {
                    videoEventListener?.onResume()
                }

                override fun onReplay() {
                    videoEventListener?.onReplay()
                }

                override fun onLanding() {
                    videoEventListener?.onLanding()
                }

                override fun onError(videoErrorStatus: VideoErrorStatus, errorMessage: String?) {
                    // A non-null message is also shown as a short toast before the error is
                    // forwarded.
                    errorMessage?.let { message ->
                        Toast.makeText(it.context, message, Toast.LENGTH_SHORT).show()
                    }
                    videoEventListener?.onError(videoErrorStatus, errorMessage)
                }
            }
        }
        // IMAGE creatives hide the title block and description; any other type, including a null
        // creative, shows them.
        val titleLayout = adView.findViewById<LinearLayout>(R.id.titleLayout).also {
            if (Creative.Type.IMAGE == creativeType) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
            }
        }
        adView.findViewById<TextView>(R.id.textTitle).also {
            it.text = ad.title
        }
        adView.findViewById<ImageView>(R.id.imageIcon).also {
            // A new loader is created on each bind.
            val buzzImageLoader = BuzzImageLoader(context)
            buzzImageLoader.displayImage(ad.iconUrl, it)
        }
        val textDescription = adView.findViewById<TextView>(R.id.textDescription).also {
            it.text = ad.description
            if (Creative.Type.IMAGE == creativeType) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
            }
        }
        val ctaView: CtaView = adView.findViewById(R.id.ctaView)
        bindCtaView(nativeAd, ctaView)

        // Only these four views are registered as click targets, not the whole ad view; the media
        // view is also passed separately.
        val clickableViewList = ArrayList<View>()
        clickableViewList.add(ctaView)
        clickableViewList.add(mediaView)
        clickableViewList.add(titleLayout)
        clickableViewList.add(textDescription)
        adView.setMediaView(mediaView)
        adView.setClickableViews(clickableViewList)

        adView.setNativeAd(nativeAd)
    }

    /**
     * By default a CtaPresenter binds the view; subclasses may override this to bind it
     * differently.
     */
    open fun bindCtaView(nativeAd: NativeAd, ctaView: CtaView) {
        CtaPresenter(ctaView).bind(nativeAd)
    }

    /**
     * Hook called from getView with the inflated CTA view; it does nothing by default.
     */
    open fun initCtaView(ctaView: CtaView) {
        /* empty */
    }

    /**
     * Each call inflates a new view and replaces adView, so later bind calls target the most
     * recent view.
     */
    fun getView(): NativeAdView {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, so the caller must attach the returned view to a container.
        adView = layoutInflater.inflate(R.layout.bz_view_feed_ad, null, false) as NativeAdView

        adView.addOnNativeAdEventListener(this)

        // Looked up as nullable, so initCtaView is skipped when the layout has no CTA view.
        adView.findViewById<CtaView?>(R.id.ctaView)?.also {
            initCtaView(it)
        }

        return adView
    }

    /**
     * Replaces any earlier listener; only one receives forwarded ad events.
     */
    fun setOnNativeAdListener(nativeAdEventListener: NativeAdView.OnNativeAdEventListener) {
        nativeAdListener = nativeAdEventListener
    }

    fun setVideoEventListener(videoEventListener: VideoEventListener) {
        this.videoEventListener = videoEventListener
    }

    /**
     * Each callback below passes its event through unchanged, or drops it while nativeAdListener
     * is null.
     */
    override fun onClicked(view: NativeAdView, nativeAd: NativeAd) {
        nativeAdListener?.onClicked(view, nativeAd)
    }

    override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) {
        nativeAdListener?.onImpressed(view, nativeAd)
    }

    override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
        nativeAdListener?.onParticipated(view, nativeAd)
    }

    override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) {
        nativeAdListener?.onRewardRequested(view, nativeAd)
    }

    override fun onRewarded(view: NativeAdView, nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
        nativeAdListener?.onRewarded(view, nativeAd, nativeAdRewardResult)
    }
}
