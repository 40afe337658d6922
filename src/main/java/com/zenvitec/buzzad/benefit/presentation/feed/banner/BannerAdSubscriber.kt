/*
 * Wraps the callback-based AdsLoader in a Single. Each subscription starts one request with the
 * banner request config, and each callback completes the emitter with either a value or an error.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.banner

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

// Requests a single banner ad for the unit and emits the first one loaded.
internal class BannerAdSubscriber(private val unitId: String) : SingleOnSubscribe<Ad> {
    override fun subscribe(emitter: SingleEmitter<Ad>) {
        AdsLoader(unitId).load(
            object : AdsLoader.OnAdsLoadedListener {
                override fun onAdsLoaded(ads: Collection<Ad>) {
                    // An empty result becomes an error, so the Single doesn't stay pending when no
                    // ad comes back.
                    val ad = ads.firstOrNull()
                    if (ad != null) {
                        emitter.onSuccess(ad)
                    } else {
                        emitter.onError(IllegalStateException("No banner ad loaded"))
                    }
                }

                override fun onError(adError: AdError) {
                    emitter.onError(adError)
                }
            },
            FeedBannerAdLoader.createBannerRequestConfig()
        )
    }
}
