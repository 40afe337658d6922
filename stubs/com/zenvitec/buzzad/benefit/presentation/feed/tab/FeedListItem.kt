/*
 * Stand-in for the com.zenvitec reward SDK's feed list rows (the SDK's feed tabs are not in the
 * tree): the kinds of row the feed's loaders and view models build. An ad becomes a native ad row.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

sealed class FeedListItem {

    /**
     * Rows that carry no ad (filter, sort, spotlight, privacy policy).
     */
    abstract class UiObjects : FeedListItem()

    open class NativeAdHolder(val nativeAd: NativeAd) : FeedListItem()

    class SdkAd(nativeAd: NativeAd) : NativeAdHolder(nativeAd)

    class SdkBanner(nativeAd: NativeAd) : NativeAdHolder(nativeAd)

    class Filter(val titles: List<String>) : UiObjects()

    object Sort : UiObjects()

    object Spotlight : UiObjects()

    object PrivacyPolicy : UiObjects()

    companion object {
        private var nextId = 0L

        /**
         * The list's view types: a row of a native ad, or a row carrying no ad (UiObjects).
         */
        const val VIEW_TYPE_AD = 0
        const val VIEW_TYPE_UI = 1

        @JvmStatic
        fun isUiViewType(viewType: Int): Boolean = viewType == VIEW_TYPE_UI

        @JvmStatic
        fun getFeedListItemFromAd(unitId: String, ad: Ad): FeedListItem = NativeAdHolder(NativeAd(++nextId, ad, unitId))
    }
}
