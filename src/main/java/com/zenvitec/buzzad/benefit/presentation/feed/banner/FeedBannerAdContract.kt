/*
 * Splits the feed banner into a View and a Presenter. The View supplies the context, the root view
 * used for impression tracking and a binder wired to banner events; the Presenter loads the ad for
 * a unit and forwards lifecycle calls.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.banner

import android.content.Context
import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.SdkBannerProvider

interface FeedBannerAdContract {
    interface View {
        fun getContext(): Context
        fun getView(): android.view.View
        fun getBannerViewBinder(eventListener: SdkBannerProvider.BannerAdEventListener): AdnBannerViewBinder
    }

    interface Presenter {
        fun load(
            unitId: String,
            feedBannerAdEventListener: FeedBannerAdEventListener? = null,
        )

        fun resume()
        fun pause()
        fun destroy()
    }
}
