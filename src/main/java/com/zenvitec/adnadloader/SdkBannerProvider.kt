/*
 * Defines the contract for banner ad providers: bind into views, forward lifecycle calls, and
 * report load, failure and click events.
 */
package com.zenvitec.adnadloader

import android.content.Context

interface SdkBannerProvider {

    fun bind(context: Context, viewBinder: AdnBannerViewBinder)

    fun onDestroy()
    fun onPause()
    fun onResume()

    interface BannerAdEventListener {
        fun onAdLoaded()
        fun onAdFailed(throwable: Throwable)
        fun onAdClicked()
    }
}
