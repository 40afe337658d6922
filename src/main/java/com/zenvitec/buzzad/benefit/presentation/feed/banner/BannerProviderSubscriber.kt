/*
 * Turns a banner ad into an SdkBannerProvider for its ad network and placement, and fails the
 * Single when the factory returns null for that network.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.banner

import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.adnadloader.SdkBannerProviderFactory
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeBannerSdk
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class BannerProviderSubscriber(private val ad: Ad) : SingleOnSubscribe<SdkBannerProvider> {
    override fun subscribe(emitter: SingleEmitter<SdkBannerProvider>) {
        // The cast throws ClassCastException for any creative other than CreativeBannerSdk, and
        // Single.create passes that throw on as an error.
        val sdkCreative = ad.creative as CreativeBannerSdk
        val sdkBannerProvider = SdkBannerProviderFactory().create(
            AdnAdLoadData.Builder(sdkCreative.adnNetwork, sdkCreative.placementId).build()
        )
        sdkBannerProvider?.let {
            emitter.onSuccess(it)
        } ?: emitter.onError(IllegalStateException("Missing SDK: ${sdkCreative.adnNetwork}"))
    }
}
