/*
 * Handles a failed banner request: it logs the error with the ad's id, hides the row, releases the
 * holder's banner state, then tells the listener it failed.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.lib.BuzzLog

import io.reactivex.functions.Consumer

internal class BannerErrorConsumer<T>(
    private val nativeAd: NativeAd,
    private val holder: SdkBannerAdsAdapter.ViewHolder,
    private val listener: SdkBannerAdsAdapter.SdkBannerRequestListener,
) : Consumer<Throwable>

{
    override fun accept(e: Throwable) {
        BuzzLog.d(SdkBannerAdsAdapter.TAG, "${e.message} Skipping nativeAd ${nativeAd.ad.id}.")
        holder.hideItemView()
        holder.clear()
        listener.onError()
    }

}
