/*
 * Builds the Rx sources for feed banners: one request that asks for a single SDK_BANNER ad, and a
 * second step that resolves that ad's SDK banner provider. No work starts until the returned
 * Single is subscribed.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.banner

import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.core.models.Ad
import io.reactivex.Single

internal object FeedBannerAdLoader {
    internal fun createBannerRequestConfig(): AdRequestConfig {
        return AdRequestConfig.Builder()
            .count(1)
            .supportedTypes(listOf(AdType.SDK_BANNER))
            .build()
    }

    fun loadBannerAd(unitId: String): Single<Ad> {
        return Single.create(
            BannerAdSubscriber(unitId)
        )
    }

    fun loadBannerProvider(ad: Ad): Single<SdkBannerProvider> {
        return Single.create(
            BannerProviderSubscriber(ad)
        )
    }
}
