/*
 * Loads third-party banner ads into recycler rows and reports each outcome to a listener. A holder
 * builds a banner provider from the ad's CreativeBannerSdk creative and returns a Completable.
 * When subscribed, it binds the provider and completes on load, or errors on failure, on a
 * 5-second timeout or when no provider exists. The adapter routes completion to BannerReadyAction
 * and errors to BannerErrorConsumer, and keeps every subscription in one composite that is
 * disposed on detach. The row stays hidden while loading, and clear releases its provider, media
 * views and tracker.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.adnadloader.SdkBannerProviderFactory
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.CreativeBannerSdk
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

internal class SdkBannerAdsAdapter : RecyclerView.Adapter<SdkBannerAdsAdapter.ViewHolder>() {

    /**
     * Receives the outcome of one banner request after the row has been shown, or hidden and
     * cleared.
     */
    internal interface SdkBannerRequestListener {
        fun onError()
        fun onSuccess()
    }

    internal class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.bz_view_feed_adn_banner, parent, false)
                return ViewHolder(view)
            }
        }

        /**
         * Set by requestBannerView and dropped by clear. Every call through it is null-safe, so
         * lifecycle calls do nothing when no request is active.
         */
        private var bannerProvider: SdkBannerProvider? = null
        private var campaignInteractor: CampaignInteractor? = null
        private var impressionTracker: ImpressionTracker? = null
        private val bannerPadding = itemView.context.resources.getDimensionPixelSize(R.dimen.bzv_space_16)

        private fun createBannerBinder(bannerContainer: FrameLayout, bannerAdEventListener: SdkBannerProvider.BannerAdEventListener): AdnBannerViewBinder {
            return AdnBannerViewBinder.Builder(
                bannerContainer,
                bannerContainer.findViewById<ViewGroup>(R.id.mediaViewContainer),
            )
                .setTitleTextView(bannerContainer.findViewById<TextView>(R.id.textTitle))
                .setBodyTextView(bannerContainer.findViewById<TextView>(R.id.textDescription))
                .setIconView(bannerContainer.findViewById<ImageView>(R.id.imageIcon))
                .setCtaView(bannerContainer.findViewById<TextView>(R.id.ctaTextView))
                .setBannerAdEventListener(bannerAdEventListener)
                .build()
        }

        /**
         * A null result makes requestBannerView return an error Completable instead of loading.
         */
        private fun createBannerProvider(creativeBannerSdk: CreativeBannerSdk): SdkBannerProvider? {
            val adnAdLoadData = AdnAdLoadData.Builder(creativeBannerSdk.adnNetwork, creativeBannerSdk.placementId)
                .setPublisherId(creativeBannerSdk.publisherId)
                .build()
            val bannerProviderFactory = SdkBannerProviderFactory()

            return bannerProviderFactory.create(adnAdLoadData)
        }

        /**
         * Called from BannerReadyAction after a load: it restores margins and visibility, fades
         * the row in, then resumes the provider.
         */
        fun addBannerView() {
            showItemView()

            val animation = AnimationUtils.loadAnimation(itemView.context, R.anim.zenvitec_fade_in)
            (itemView as FrameLayout).startAnimation(animation)

            bannerProvider?.onResume()
        }

        /**
         * The provider is paused, destroyed, then dropped. Both onAdFailed and BannerErrorConsumer
         * can call this for one request, and the null checks make the second pass harmless.
         */
        fun clear() {
            bannerProvider?.onPause()
            bannerProvider?.onDestroy()
            bannerProvider = null

            itemView.findViewById<View>(R.id.mediaViewContainer)?.let {
                if (it is ViewGroup) {
                    it.removeAllViews()
                }
            }

            campaignInteractor = null
            impressionTracker?.destroy()
            impressionTracker = null
        }

        /**
         * Zeroing the margins along with GONE keeps a hidden row from leaving a padded gap in the
         * list.
         */
        fun hideItemView() {
            val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            itemView.layoutParams = layoutParams

            itemView.visibility = View.GONE
        }

        /**
         * The creative must be a CreativeBannerSdk, or the cast throws before any Completable
         * exists. Provider creation and hiding happen now, but binding waits for subscription.
         */
        fun requestBannerView(nativeAd: NativeAd): Completable {
            val creativeBannerSdk = nativeAd.ad.creative as CreativeBannerSdk
            createBannerProvider(creativeBannerSdk)?.let { bannerProvider ->
                this@ViewHolder.bannerProvider = bannerProvider
                initCampaignInteractor()
                hideItemView()

                // If neither callback fires within 5000 ms, timeout disposes this emitter and
                // sends a TimeoutException to the subscriber instead.
                return Completable.create { emitter ->
                    val bannerAdEventListener = object : SdkBannerProvider.BannerAdEventListener {
                        override fun onAdClicked() {
                            campaignInteractor?.callClickBeacons(nativeAd.ad.clickBeacons)
                        }

                        // Cleanup runs even after disposal, but the error is emitted only while
                        // the emitter is live. A failure after the timeout only releases the
                        // views.
                        override fun onAdFailed(throwable: Throwable) {
                            hideItemView()
                            clear()

                            if (emitter.isDisposed) return
                            emitter.onError(throwable)
                        }

                        override fun onAdLoaded() {
                            // A load that arrives after the timeout is ignored, so no tracker is
                            // created for a row already handled as failed.
                            if (emitter.isDisposed) return

                            impressionTracker = ImpressionTracker(
                                itemView,
                                0.5f,
                                object : ImpressionTracker.OnImpressListener {
                                    override fun onImpress(view: View) {
                                        // The isImpressed flag lets the impression fire once per
                                        // ad, even if the tracker reports again.
                                        if (nativeAd.isImpressed.not()) {
                                            nativeAd.markAsImpressed()
                                            campaignInteractor?.impress(nativeAd.ad.impressionUrls)
                                        }
                                    }
                                }
                            )

                            emitter.onComplete()
                        }
                    }

                    // Binding starts the load. The listener above arrives through the binder built
                    // over this row.
                    this@ViewHolder.bannerProvider?.bind(
                        /* context = */ itemView.context,
                        createBannerBinder(itemView as FrameLayout, bannerAdEventListener)
                    )
                }.timeout(5000L, TimeUnit.MILLISECONDS)
            }

            return Completable.error(
                java.lang.Exception(
                    "Could not create " +
                        "${SdkBannerProvider::class.java.simpleName} " +
                        "for ${creativeBannerSdk.adnNetwork}."
                )
            )
        }

        fun showItemView() {
            val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(
                bannerPadding,
                bannerPadding,
                bannerPadding,
                bannerPadding
            )
            itemView.layoutParams = layoutParams

            itemView.visibility = View.VISIBLE
        }

        private fun initCampaignInteractor() {
            campaignInteractor = CampaignInteractor(
                itemView.context,
                BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher,
                BuzzAdBenefitBase.getInstance().launcher
            )
        }
    }

    /**
     * A position alone cannot start a request, so rows load only through the three-argument
     * overload.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // no-op
    }

    companion object {
        internal const val TAG = "SdkBannerAdsAdapter"
    }

    private val disposables = CompositeDisposable()

    override fun getItemCount(): Int = 0

    /**
     * Disposing cancels pending requests. A disposed CompositeDisposable also disposes anything
     * added later.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        disposables.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun onBindViewHolder(holder: ViewHolder, nativeAd: NativeAd, listener: SdkBannerRequestListener) {
        // Each bind starts a new request, and its outcome reaches the listener on the main thread.
        val disposable = holder
            .requestBannerView(nativeAd)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                /* onComplete = */ BannerReadyAction(holder, listener),
                /* onError = */ BannerErrorConsumer<Throwable>(nativeAd, holder, listener)
            )

        disposables.add(disposable)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    /**
     * Clearing on recycle stops a reused holder from carrying over the previous banner's provider
     * and tracker.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        holder.clear()
        super.onViewRecycled(holder)
    }
}
