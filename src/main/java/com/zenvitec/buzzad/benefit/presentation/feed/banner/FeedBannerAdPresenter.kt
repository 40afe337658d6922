/*
 * Loads and shows a feed banner in two chained steps: it fetches one banner ad for the unit on the
 * io scheduler, then builds that ad's SdkBannerProvider, observing both results on the main
 * thread. The provider is bound to the view's binder with an event listener that fires click
 * beacons, reports failures and replaces the ImpressionTracker on each load. Every subscription
 * goes into one CompositeDisposable, which destroy() clears along with the provider and the
 * tracker; pause and resume are passed on to the provider.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.banner

import android.view.View
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FeedBannerAdPresenter(private val view: FeedBannerAdContract.View) : FeedBannerAdContract.Presenter {
    private var bannerProvider: SdkBannerProvider? = null

    private var impressionTracker: ImpressionTracker? = null
    private var campaignInteractor: CampaignInteractor? = null
    private val disposables = CompositeDisposable()

    private fun loadBannerProvider(ad: Ad): Single<SdkBannerProvider> {
        return FeedBannerAdLoader.loadBannerProvider(ad)
            .doOnSuccess {
                // Stored as a side effect so that pause, resume and destroy can reach the
                // provider, even though bindBannerAd receives it as an argument.
                bannerProvider = it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun loadBannerAd(unitId: String): Single<Ad> {
        return FeedBannerAdLoader.loadBannerAd(unitId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun destroy() {
        // clear() disposes pending loads but leaves the container usable, so load can run again
        // after destroy.
        disposables.clear()
        bannerProvider?.onDestroy()
        impressionTracker?.destroy()
    }

    override fun load(
        unitId: String,
        listener: FeedBannerAdEventListener?,
    ) {
        // The interactor is built before loading starts, so click and impression callbacks can use
        // it.
        initCampaignInteractor(unitId)
        // Errors from the ad request go to LoadErrorConsumer, while errors from the provider step
        // are handled inline; both paths log and notify the listener.
        disposables.add(loadBannerAd(unitId).subscribe(
            { ad ->
                disposables.add(loadBannerProvider(ad).subscribe(
                    { provider ->
                        bindBannerAd(ad, provider, listener)
                    },
                    { throwable ->
                        BuzzLog.e(TAG, "", throwable)
                        listener?.onAdLoadFailed(throwable)
                    },
                ))
            },
            LoadErrorConsumer(listener),
        ))
    }

    override fun pause() {
        bannerProvider?.onPause()
    }

    override fun resume() {
        bannerProvider?.onResume()
    }

    private fun initCampaignInteractor(unitId: String) {
        val unitConfig =
            BuzzAdBenefitBase.getInstance()
                .config
                .getUnitConfig(unitId, FeedConfig::class.java)
        // Takes the launcher from the unit's FeedConfig when one is registered, and the global
        // launcher otherwise.
        this.campaignInteractor =
            CampaignInteractor(
                view.getContext(),
                BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher,
                unitConfig?.launcher ?: BuzzAdBenefitBase.getInstance().launcher,
            )
    }

    private fun bindBannerAd(
        ad: Ad,
        bannerProvider: SdkBannerProvider,
        listener: FeedBannerAdEventListener?,
    ) {
        val eventListener =
            object : SdkBannerProvider.BannerAdEventListener {
                override fun onAdClicked() {
                    campaignInteractor?.callClickBeacons(ad.clickBeacons)
                    listener?.onClicked()
                }

                override fun onAdFailed(throwable: Throwable) {
                    BuzzLog.e(TAG, "Banner Load Failed", throwable)
                    listener?.onAdLoadFailed(throwable)
                }

                override fun onAdLoaded() {
                    BuzzLog.d(TAG, "Banner Loaded")
                    // Each onAdLoaded destroys the earlier tracker before creating a new one, so
                    // only one tracker watches the view.
                    impressionTracker?.destroy()
                    impressionTracker =
                        ImpressionTracker(
                            view.getView(),
                            0.5f,
                            object : ImpressionTracker.OnImpressListener {
                                override fun onImpress(view: View) {
                                    // The ad's own impressed flag makes the beacons and
                                    // onImpressed fire at most once per ad, even when a later
                                    // onAdLoaded creates a new tracker.
                                    if (!ad.isImpressed) {
                                        ad.markAsImpressed()
                                        campaignInteractor?.impress(ad.impressionUrls)
                                        listener?.onImpressed()
                                    }
                                }
                            },
                        )
                    listener?.onAdLoaded()
                }
            }

        // The event listener is handed to the view, which builds the binder that the provider
        // binds against.
        bannerProvider.bind(view.getContext(), view.getBannerViewBinder(eventListener))
    }

    companion object {
        private const val TAG = "FeedBannerAdPresenter"
    }
}
