/*
 * Drives a feed interstitial dialog. init stores the unit and builds a CampaignInteractor, and
 * load then fetches an ad: through the ADN path when FeedInterstitialAdLoader.canLoadAdnAds()
 * allows it, otherwise through the native path. An ad with an SDK creative is kept in ad and
 * rendered through an SdkRenderer, which is cached so later load calls reuse it; any other native
 * result is shown directly as a NativeAd. The adRequested flag allows one request in flight at a
 * time. errorShown and the impression state decide when the dialog may close, and onDestroy
 * releases the tracker and the renderer.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial

import android.view.View
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.UnitConfig
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.lib.BuzzLog

internal class FeedInterstitialPresenter(private val view: FeedInterstitialContract.View) : FeedInterstitialContract.Presenter {
    private var ad: Ad? = null
    private var nativeAd: NativeAd? = null
    private var sdkRenderer: SdkRenderer? = null
    private var impressionTracker: ImpressionTracker? = null
    private var campaignInteractor: CampaignInteractor? = null
    private var unitId: String? = null
    private var errorShown = false
    private var adRequested = false

    /**
     * Uses the launcher from the unit's UnitConfig when one is registered for unitId, and falls
     * back to the global launcher of BuzzAdBenefitBase otherwise.
     */
    private fun resolveLauncher(unitId: String): Launcher? {
        val unitConfig =
            BuzzAdBenefitBase.getInstance()
                .config
                .getUnitConfig(unitId, UnitConfig::class.java)
        return if (unitConfig == null) {
            BuzzAdBenefitBase.getInstance().launcher
        } else {
            unitConfig.launcher
        }
    }

    private fun createCampaignInteractor(unitId: String) {
        campaignInteractor = CampaignInteractor(
            view.interstitialContext,
            BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher,
            resolveLauncher(unitId)
        )
    }

    private fun loadAd(unitId: String) {
        if (FeedInterstitialAdLoader.canLoadAdnAds()) {
            loadAdnAd(unitId)
        } else {
            loadNativeAd(unitId)
        }
    }

    private fun loadAdnAd(unitId: String) {
        // Skips the request while another is in flight or an ad is already held, so repeated load
        // calls don't stack requests.
        if (!adRequested && ad == null) {
            adRequested = true
            FeedInterstitialAdLoader.loadSdkAd(unitId).subscribe(
                {
                    adRequested = false
                    // Only SDK creatives can be rendered on this path; any other creative ends in
                    // the error state.
                    if (it.creative is CreativeSdk) {
                        ad = it
                        load()
                    } else {
                        BuzzLog.e(TAG, "Invalid Error Type loaded. Showing error.")
                        showError()
                    }
                },
                {
                    BuzzLog.e(TAG, "", it)
                    adRequested = false
                    showError()
                },
            )
        }
    }

    private fun loadNativeAd(unitId: String) {
        if (!adRequested && nativeAd == null) {
            adRequested = true
            FeedInterstitialAdLoader.loadNativeAd(unitId).subscribe(
                {
                    adRequested = false
                    // An SDK creative from the native path goes through the SDK rendering flow via
                    // load(). Other creatives are kept as nativeAd and shown as they are.
                    if (it.ad.creative is CreativeSdk) {
                        ad = it.ad
                        load()
                    } else {
                        nativeAd = it
                        showNativeAd(it)
                    }
                },
                {
                    BuzzLog.e(TAG, "", it)
                    adRequested = false
                    showError()
                },
            )
        }
    }

    /**
     * The dialog may close once an error has been shown, or once either the rendered ad or the
     * native ad has recorded an impression; while it is still loading it stays open.
     */
    override fun canCloseDialog(): Boolean {
        return errorShown ||
            impressionTracker?.isImpressed == true ||
            nativeAd?.isImpressed == true
    }

    /**
     * Must run before load(). Without unitId, load() does nothing when no ad is held, and the
     * interactor used for beacons stays null.
     */
    override fun init(unitId: String) {
        this.unitId = unitId
        createCampaignInteractor(unitId)
    }

    override fun isInitialized(): Boolean = unitId != null

    /**
     * With an ad held, it reuses the cached renderer if there is one and otherwise loads a
     * renderer from the SDK. With no ad, it starts a fetch for the stored unit, and that fetch's
     * success callback calls load() again to render.
     */
    override fun load() {
        ad?.let {
            val renderer = sdkRenderer
            if (renderer != null) {
                showRenderedAd(renderer, it)
            } else {
                showSdkAd(it)
            }
        }
        if (ad == null) {
            unitId?.let {
                loadAd(it)
            }
        }
    }

    override fun onClicked(ad: Ad) {
        if (ad.creative is CreativeSdk) {
            campaignInteractor?.callClickBeacons(ad.clickBeacons)
        }
    }

    override fun onDestroy() {
        impressionTracker?.destroy()
        sdkRenderer?.destroy()
    }

    private fun showError() {
        // Set before the view is notified, so canCloseDialog() already allows closing; showing any
        // ad clears it again.
        errorShown = true
        view.showError()
    }

    /**
     * Destroys and replaces any earlier tracker; impression URLs are read from ad at
     * impress time, so an empty list is sent if ad is null.
     */
    private fun startImpressionTracking() {
        impressionTracker?.destroy()
        impressionTracker = ImpressionTracker(
            view.getInterstitialView(),
            object : ImpressionTracker.OnImpressListener {
                override fun onImpress(view: View) {
                    campaignInteractor?.impress(ad?.impressionUrls ?: emptyList())
                }
            }
        )
    }

    private fun showSdkAd(ad: Ad) {
        val sdkCreative = ad.creative as? CreativeSdk ?: return

        view.showLoading()

        FeedInterstitialAdLoader.loadAdFromSdk(
            view.interstitialContext,
            sdkCreative
        ).subscribe(
            { sdkRenderer ->
                this.sdkRenderer = sdkRenderer
                showRenderedAd(sdkRenderer, ad)
                view.hideLoading()
            },
            {
                BuzzLog.e(TAG, "Failed to load ADN ads.", it)
                view.hideLoading()
                // A failed SDK render falls back to the native path for the same unit, or to the
                // error state if init was never called.
                unitId?.let { loadNativeAd(it) } ?: showError()
            }
        )
    }

    private fun showRenderedAd(sdkRenderer: SdkRenderer, ad: Ad) {
        errorShown = false
        view.showAd(sdkRenderer, ad)
        // Tracking starts after the view holds the ad, because the tracker watches the
        // interstitial view.
        startImpressionTracking()
    }

    private fun showNativeAd(nativeAd: NativeAd) {
        errorShown = false
        view.showAd(nativeAd)
    }

    companion object {
        private const val TAG = "FeedInterstitialPresenter"
    }
}
