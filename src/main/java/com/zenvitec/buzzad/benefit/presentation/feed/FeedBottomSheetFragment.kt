/*
 * Shows the feed in a bottom sheet by hosting the FeedFragment declared in its layout. onCreate
 * reads the unit ID from the arguments, injects dependencies through the registered
 * FeedComponentProvider, builds the FeedViewModel and records a feed-shown event. onViewCreated
 * then initializes the child fragment and, when the config builds one, a toolbar that follows the
 * total reward. A missing unit ID stops onCreate early and leaves the injected fields unset, so
 * onViewCreated skips all view setup.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProviderKey
import com.zenvitec.buzzad.benefit.presentation.bi.FeedActivityEventTracker
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheetFragmentProvider
import com.zenvitec.dagger.base.Injection
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

/**
 * FeedActivity를 Bottom sheet 형태로 열 수 있도록
 */

class FeedBottomSheetFragment : Fragment(), FeedFragment.FeedEventListener {
    /**
     * Set in onCreate only after injection, and attachToolbar reads it, which is why onViewCreated
     * checks feedConfig first.
     */
    private lateinit var viewModel: FeedViewModel
    private lateinit var feedFragment: FeedFragment

    @Inject
    lateinit var feedConfig: FeedConfig
    @AppId
    @Inject
    lateinit var appId: String
    @Inject
    lateinit var feedEventTracker: FeedEventTracker

    private fun attachFeedFragment(config: FeedConfig) {
        // The cast requires the inflated layout to hold a FeedFragment under this ID, and the
        // entry point argument may be null.
        feedFragment = childFragmentManager.findFragmentById(R.id.feedFragment) as FeedFragment
        feedFragment.init(
            config,
            this,
            arguments?.getParcelable(EXTRA_ENTRY_POINT)
        )
    }

    private fun attachToolbar(config: FeedConfig) {
        val toolbarHolder = config.buildFeedToolbarHolder()

        // With no holder the container is left untouched and no reward observer is registered.
        if (toolbarHolder != null) {
            requireView().findViewById<FrameLayout>(R.id.toolbarLayout).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.toolbarLayout).addView(
                toolbarHolder.getView(activity!!, feedConfig.unitId)
            )

            // Observing with viewLifecycleOwner ties the reward updates to this view and ends them
            // when it is destroyed.
            viewModel.totalReward.observe(viewLifecycleOwner, FeedToolbarRewardObserver(toolbarHolder))
        }
    }

    private fun createViewModel(config: FeedConfig): FeedViewModel {
        // The auth token and profile are read only when the factory is used, since a
        // ViewModelProvider scoped to this fragment returns an existing FeedViewModel instead of
        // building a new one.
        val factory = FeedViewModelFactory(requireContext(), config, appId,
            BuzzAdBenefitBase.getInstance().core.authManager.authToken,
            BuzzAdBenefitBase.getInstance().core.authManager.userProfile)
        return ViewModelProvider(this, factory).get(FeedViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val unitId = this.arguments?.getString(EXTRA_UNIT_ID)
        // A null or empty unit ID aborts setup: the error is logged, the host activity finishes
        // and nothing is injected.
        if (unitId.isNullOrEmpty()) {
            BuzzLog.e("com.zenvitec.buzzad.benefit.presentation.feed.BottomSheetFeedFragment", "Unit ID should be set for FeedActivity.")
            activity?.finish()
            return
        }

        // Throws IllegalStateException when no FeedComponentProvider is registered, and injection
        // must come before createViewModel, which reads feedConfig and appId.
        val provider = Injection.providerMap[BuzzAdBenefitProviderKey.providerKey] as FeedComponentProvider? ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")
        provider.getFeedComponent(requireContext(), unitId).inject(this)
        viewModel = createViewModel(feedConfig)

        registerEventTracker(unitId)
        trackFeedShown(unitId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bz_activity_feed, container, false)
    }

    override fun onFeedInit(profileBannerVisibility: Boolean) {
        val eventAttributes = hashMapOf<String, Any>(
            FeedEventTracker.EventAttributeKey.VISIBILITY.toString() to profileBannerVisibility
        )
        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.PROFILE_BANNER, eventAttributes)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::feedConfig.isInitialized) return
        attachFeedFragment(feedConfig)
        attachToolbar(feedConfig)
    }

    private fun registerEventTracker(unitId: String) {
        // Builds a separate FeedEventTracker for this unit rather than reusing the injected one,
        // with the unit ID as a custom attribute, and as a lifecycle observer it receives this
        // fragment's lifecycle events.
        val eventTracker = FeedActivityEventTracker(
            feedEventTracker = FeedEventTracker(unitId),
            customEventAttributes = hashMapOf(FeedEventTracker.EventAttributeKey.UNIT_ID.toString() to unitId)
        )
        lifecycle.addObserver(eventTracker)
    }

    private fun trackFeedShown(unitId: String) {
        val eventAttributes = hashMapOf<String, Any>(
            FeedEventTracker.EventAttributeKey.UNIT_ID.toString() to unitId
        )

        // The referrer attribute is added only when the arguments carry one.
        arguments?.getString(EXTRA_REFERRER)?.let {
            eventAttributes[FeedEventTracker.EventAttributeKey.REFERRER.toString()] = it
        }
        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.SHOW, eventAttributes)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class FeedToolbarRewardObserver(
        private val holder: FeedToolbarHolder
    ) : Observer<Int> {
        override fun onChanged(reward: Int) {
            holder.onTotalRewardUpdated(reward)
        }
    }

    companion object {
        const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_UNIT_ID"
        const val EXTRA_REFERRER = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_REFERRER"
        const val EXTRA_ENTRY_POINT = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_ENTRY_POINT"
    }

    class Provider : ZenvitecBottomSheetFragmentProvider {
        /**
         * initArgs become the arguments, so they must contain EXTRA_UNIT_ID or onCreate aborts,
         * while the referrer and entry point are optional.
         */
        override fun getFragment(context: Context, initArgs: Bundle?): Fragment {
            return FeedBottomSheetFragment().apply {
                arguments = initArgs
            }
        }
    }
}
