/*
 * Inflates a profile banner header for the feed. Tapping the banner opens the profile form and
 * logs a click event. When the form's result arrives on the main thread, the adapter checks
 * whether the profile is now complete. Once it is, the adapter drops the subscription and asks the
 * host's FeedRefresher to reload the feed. onBindView must run before any of this, because it
 * stores the banner and attaches the click listener.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.header

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormViewManager
import com.zenvitec.buzzad.benefit.profile.util.BuzzUserProfileUtil
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * [ProfileFeedHeaderViewAdapter] is a [FeedHeaderViewAdapter] implementation that shows a profile banner
 * and refreshes the feed once the profile form has been completed.
 */
class ProfileFeedHeaderViewAdapter(
    private val unitId: String,
    private val refresher: FeedRefresher,
) : FeedHeaderViewAdapter {
    /**
     * Every event this header sends is tagged with the same unitId.
     */
    private val eventTracker = FeedEventTracker(unitId)
    /**
     * Holds the subscription to the most recent form result and is cleared only once the profile
     * is complete.
     */
    private var profileFormClosedDisposable: Disposable? = null

    private var profileBannerView: ViewGroup? = null

    override fun onCreateView(
        context: Context,
        parent: ViewGroup?
    ): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(
            R.layout.bz_view_feed_profile_header,
            parent,
            false
        )
    }

    override fun onBindView(
        view: View,
        reward: Int
    ) {
        // Each bind replaces the stored banner view and its click listener, so only the latest
        // bound view reacts.
        profileBannerView = view.findViewById(R.id.profileBanner)
        val profileBannerText = view.findViewById<TextView>(R.id.profileBannerText)
        val profileBannerDescription = view.findViewById<TextView>(R.id.profileBannerDescription)

        profileBannerView?.setOnClickListener {
            // The callback hands back the form's close result; a value or an error both trigger
            // the same completeness check.
            ProfileFormViewManager(
                it.context,
                unitId
            ).launchProfileForm { profileFormClosedDisposable = it.observeOn(AndroidSchedulers.mainThread()).subscribe { _, _ -> refreshIfProfileComplete() } }
            eventTracker.trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.PROFILE_BANNER_CLICK)
        }
    }

    override fun onDestroyView() {
    }

    private fun refreshIfProfileComplete() {
        // While more information is still needed, the subscription is kept and nothing is
        // refreshed.
        if (!BuzzUserProfileUtil().needMoreInformation()) {
            // Disposing and nulling before refreshing keeps a later result from refreshing again
            // through a stale subscription.
            profileFormClosedDisposable?.dispose()
            profileFormClosedDisposable = null
            refreshFeed()
        }
    }

    private fun refreshFeed() {
        BuzzLog.d("ProfileFeedHeaderViewAdapter", "refreshFeed()")
        refresher.refresh()
    }

    /**
     * Implemented by the host, which decides how the feed is actually reloaded.
     */
    interface FeedRefresher {
        fun refresh()
    }

    companion object
}
