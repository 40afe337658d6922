/*
 * Defines the presenter and view roles for the feed interstitial: the presenter is initialized
 * with a unit id, loads ads and handles clicks, while the view shows loading, errors and either a
 * native ad or an SDK-rendered ad.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial

import android.content.Context
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

interface FeedInterstitialContract {
    interface Presenter {
        fun init(unitId: String)
        fun isInitialized(): Boolean
        fun load()
        fun canCloseDialog(): Boolean
        fun onClicked(ad: Ad)
        fun onDestroy()
    }

    interface View {
        fun showLoading()
        fun hideLoading()
        fun showAd(nativeAd: NativeAd)
        fun showAd(sdkRenderer: SdkRenderer, ad: Ad)
        fun getInterstitialView(): android.view.View
        val interstitialContext: Context
        fun showError()
    }
}
