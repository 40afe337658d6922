/*
 * Bottom sheet fragment that shows a browser fragment for a URL and loads a feed banner ad for a
 * unit id. Both values may arrive before the fragment is attached. Their setters and onViewCreated
 * then call the same guarded helpers, which do nothing until the fragment is added. Pause, resume
 * and destroy are forwarded to the banner view.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.presentation.feed.banner.FeedBannerAdEventListener
import com.zenvitec.buzzad.benefit.presentation.feed.banner.FeedBannerAdView
import com.zenvitec.buzzad.browser.BuzzAdBrowser

class FeedBottomSheetAdFragment() : Fragment() {
    private var url: String? = null
    private var unitId: String? = null
    /**
     * Blocks a second load while one is in flight; both listener callbacks clear it, so a later
     * setUnitId can load again.
     */
    private var bannerRequested: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bz_fragment_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // getView still returns the view inside onDestroyView, so the banner is released before
        // the view goes away.
        view?.findViewById<FeedBannerAdView>(R.id.feedBannerAdView)?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<FeedBannerAdView>(R.id.feedBannerAdView)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<FeedBannerAdView>(R.id.feedBannerAdView)?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replays work the setters skipped: a provider sets the URL and unit id before attach,
        // when isAdded is false, so both helpers run for real only here.
        showBrowser()
        loadBannerAd()
    }

    fun setUrl(url: String?) {
        this.url = url
        showBrowser()
    }

    fun setUnitId(unitId: String?) {
        this.unitId = unitId
        loadBannerAd()
    }

    private fun loadBannerAd() {
        // Example: setUnitId before attach returns here without setting the flag, so the call from
        // onViewCreated still goes through.
        if (!isAdded || unitId == null || bannerRequested) return

        bannerRequested = true

        view?.findViewById<FeedBannerAdView>(R.id.feedBannerAdView)?.load(
            unitId!!,
            object: FeedBannerAdEventListener {
                override fun onAdLoaded() {
                    bannerRequested = false
                    view?.apply {
                        // The banner's visibility changes only after a result: it is shown on
                        // success and removed from layout on failure.
                        findViewById<FeedBannerAdView>(R.id.feedBannerAdView).visibility = View.VISIBLE
                    }
                }

                override fun onAdLoadFailed(t: Throwable) {
                    bannerRequested = false
                    view?.apply {
                        findViewById<FeedBannerAdView>(R.id.feedBannerAdView).visibility = View.GONE
                    }
                }

                override fun onClicked() {}
                override fun onImpressed() {}
            }
        )
    }

    private fun showBrowser() {
        val targetUrl = url ?: return
        if (isAdded) {
            // Each call replaces the child fragment, so a new URL set after attach swaps in a
            // fresh browser fragment.
            childFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, BuzzAdBrowser.getInstance(context).getFragment(targetUrl))
                    .commit()
        }
    }
}
