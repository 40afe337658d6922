/*
 * Wraps callback-based ad loaders in RxJava Singles for the feed interstitial. loadNativeAd and
 * the private loadAd each start their loader on subscription and drop callbacks that arrive after
 * the subscriber has disposed. Only loadAd and loadAdFromSdk add a 5 second timeout and deliver
 * results on the Android main thread. loadSdkAd uses loadAd to ask for a single SDK-type ad, and
 * loadAdFromSdk builds a renderer from an SDK creative.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial

import android.content.Context
import com.zenvitec.adnadloader.SdkIntegrationChecker
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.adnadloader.SdkRendererFactory
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object FeedInterstitialAdLoader {
    /**
     * True if either the AdFit or the Outbrain SDK is detected; a new checker is made on each
     * call.
     */
    fun canLoadAdnAds() = SdkIntegrationChecker().let { it.hasAdFitIntegrated() || it.hasOutbrainIntegrated() }

    fun loadNativeAd(unitId: String): Single<NativeAd> {
        // No scheduler or timeout is set here, so the load starts on the subscribing thread and
        // the Single waits as long as the loader does.
        return Single.create { emitter: SingleEmitter<NativeAd> ->
            val nativeAdLoader = NativeAdLoader(unitId)
            nativeAdLoader.loadAd(object : NativeAdLoader.OnAdLoadedListener {
                override fun onAdLoaded(nativeAd: NativeAd) {
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(nativeAd)
                    }
                }

                override fun onLoadError(error: AdError) {
                    if (!emitter.isDisposed) {
                        emitter.onError(error)
                    }
                }
            })
        }
    }

    fun loadSdkAd(unitId: String): Single<Ad> {
        // The config asks for one ad of type SDK only; loadAd then applies its timeout and
        // threads.
        return loadAd(
            unitId,
            AdRequestConfig.Builder()
                .supportedTypes(listOf(AdType.SDK))
                .count(1)
                .build()
        )
    }

    fun loadAdFromSdk(context: Context, creative: CreativeSdk): Single<SdkRenderer> {
        // If no renderer arrives within 5000 ms the Single fails with a TimeoutException; success
        // and error are then delivered on the main thread.
        return SdkRendererFactory(context).create(creative.adnAdLoadData)
            .timeout(5000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun loadAd(unitId: String, adRequestConfig: AdRequestConfig): Single<Ad> {
        // subscribeOn(io) starts AdsLoader.load on an IO thread; on timeout the emitter is
        // disposed, so a late callback is dropped by the isDisposed checks.
        return Single.create { emitter: SingleEmitter<Ad> ->
            val adsLoader = AdsLoader(unitId)
            adsLoader.load(object : AdsLoader.OnAdsLoadedListener {
                override fun onAdsLoaded(ads: Collection<Ad>) {
                    if (emitter.isDisposed) {
                        return
                    }

                    // An empty response becomes an EMPTY_RESPONSE error, so subscribers get either
                    // one ad or an error; with several ads only the first in iteration order is
                    // used.
                    if (ads.isEmpty()) {
                        emitter.onError(AdError(ApiException.ErrorType.EMPTY_RESPONSE))
                    } else {
                        emitter.onSuccess(ads.elementAt(0))
                    }
                }

                override fun onError(exception: AdError) {
                    if (!emitter.isDisposed) {
                        emitter.onError(exception)
                    }
                }
            }, adRequestConfig)
        }.timeout(5000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
