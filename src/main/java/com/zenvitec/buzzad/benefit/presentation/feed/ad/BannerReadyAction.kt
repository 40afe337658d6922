/*
 * Runs when a banner request completes: it shows the loaded banner, then reports success to the
 * listener.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import io.reactivex.functions.Action

internal class BannerReadyAction(private val holder: SdkBannerAdsAdapter.ViewHolder, private val listener: SdkBannerAdsAdapter.SdkBannerRequestListener) :
    Action {
    override fun run() {
        holder.addBannerView()
        listener.onSuccess()
    }
}
