/*
 * Shows the step-history screen inside PopContentActivity: today's step count, 7- and 30-day
 * totals, week and month bar charts, and one native ad in a RecyclerView. onAttach injects
 * dependencies, creates the view model, subscribes to its LiveData and starts the ad load, and
 * onCreateView then builds the ad adapter and reads the event session from the arguments.
 * onViewCreated wires the back and tutorial buttons and fills the fixed labels and chart colours.
 * Each new step value asks the view model for history, whose week and month results come back
 * through the other LiveData fields. The observers use the fragment as owner, so LiveData delivers
 * only while it is at least started, which falls between onViewCreated and onDestroyView, the span
 * in which requireView finds the view.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.extension.toFormattedNumberString
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.dagger.base.ViewModelFactory
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

class PedometerHistoryFragment : Fragment(), NativeAdView.OnNativeAdEventListener {
    val TAG = "PedometerFragment"

    /**
     * Stays null unless the arguments hold a PopEventSession under EXTRA_POP_EVENT_SESSION; it is
     * passed on unchanged to the tutorial navigation.
     */
    private var popEventSession: PopEventSession? = null

    @Inject
    lateinit var popConfig: PopConfig
    @Inject
    lateinit var pedometerConfig: PedometerConfig
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Assigned only in onCreateView when a context is present; onParticipated and the nativeAd
     * observer both read it and depend on that assignment having happened.
     */
    private lateinit var pedometerAdAdapter: AdsAdapter<AdsAdapter.NativeAdViewHolder>
    lateinit var pedometerHistoryViewModel: PedometerHistoryViewModel

    companion object {
        /**
         * Argument key that loadPopEventSession reads the session from.
         */
        const val EXTRA_POP_EVENT_SESSION = "com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment.EXTRA_POP_EVENT_SESSION"

        @JvmStatic
        fun newInstance(): PedometerHistoryFragment = PedometerHistoryFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.benefit_pop_pedometer_history_fragment, container, false)
        context?.let { context ->
            pedometerAdAdapter = popConfig.buildFeedConfig(context).buildAdsAdapter()
            pedometerAdAdapter.run {
                // Routes the adapter's ad events to this fragment's listener methods, so
                // participation reaches onParticipated.
                setOnNativeAdEventListener(this@PedometerHistoryFragment)
            }
            view.findViewById<RecyclerView>(R.id.nativeAdContainer).run {
                adapter = pedometerAdAdapter
                layoutManager = LinearLayoutManager(context)
            }
        }
        // Runs on every view creation, so the session is re-read from the arguments each time the
        // view is rebuilt.
        loadPopEventSession()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.backButton).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        view.findViewById<ImageView>(R.id.tutorialButton).setOnClickListener {
            activity?.let {
                // The session may be null here if the arguments held none.
                pedometerHistoryViewModel.navigateToTutorial(it, pedometerConfig.tutorialUrl, popEventSession)
            }
        }

        bindStaticViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Rejects any host other than PopContentActivity before injection runs, so the fragment
        // never works with a different activity.
        if (activity !is PopContentActivity) {
            throw IllegalStateException("Activity is not PopContentActivity")
        }
        // Injection must come before initViewModel, which needs the injected viewModelFactory.
        BuzzAdPopInternal.getPedometerComponent().inject(this)
        initViewModel()
        // Called on each attach; the outcome arrives later through the nativeAd or nativeAdError
        // observers.
        pedometerHistoryViewModel.loadAd()
    }

    override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
        // Replaces the adapter's contents with a one-element list holding the participated ad.
        pedometerAdAdapter.setAds(arrayListOf(nativeAd))
    }

    override fun onClicked(view: NativeAdView, nativeAd: NativeAd) {
    }

    override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) {
    }

    override fun onRewarded(view: NativeAdView, nativeAd: NativeAd, rewardResult: RewardResult) {
    }

    override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) {
    }

    private fun bindStaticViews() {
        requireView().findViewById<LinearLayout>(R.id.layoutStepHistory).visibility = View.VISIBLE
        requireView().findViewById<BarChartView>(R.id.barChartWeek).setColor(pedometerConfig.stepHistoryPrimaryColor)
        requireView().findViewById<BarChartView>(R.id.barChartMonth).setColor(pedometerConfig.stepHistoryPrimaryColor)
        requireView().findViewById<TextView>(R.id.title).text = getString(R.string.pop_pedometer_step_history_title)
        requireView().findViewById<TextView>(R.id.textRecent7DaysTitle).text = getRecentDaysTitle(7)
        requireView().findViewById<TextView>(R.id.textRecent30DaysTitle).text = getRecentDaysTitle(30)
    }

    private fun getRecentDaysTitle(days: Int): String {
        // For days = 7, the step-history string resource is filled with "7" and " :" is appended.
        return "${getString(R.string.pop_pedometer_step_history_steps, days.toString())} :"
    }

    private fun initViewModel() {
        // On a later attach of the same instance the view model already exists, and returning here
        // keeps a second set of observers from being added.
        if (::pedometerHistoryViewModel.isInitialized) {
            return
        }
        // Scoped to this fragment, so the same view model instance is returned while the fragment
        // lives.
        pedometerHistoryViewModel = ViewModelProvider(this, viewModelFactory)[PedometerHistoryViewModel::class.java]
        observeViewModel(pedometerHistoryViewModel)
    }

    private fun loadPopEventSession() {
        arguments?.run {
            val parcelable = getParcelable<Parcelable>(EXTRA_POP_EVENT_SESSION)
            // The safe cast turns a missing value or any other Parcelable type into null.
            popEventSession = parcelable as? PopEventSession
        }
    }

    // Observed with the fragment itself as owner: this runs from onAttach, before any view exists.
    private fun observeViewModel(viewModel: PedometerHistoryViewModel) {
        viewModel.step.observe(this, Observer { step ->
            BuzzLog.d(TAG, "step = ${step.toFormattedNumberString()}")
            requireView().findViewById<TextView>(R.id.textStepCount).text = formatSteps(step)
            // Each step update triggers a history reload, which refreshes both charts and both
            // totals through the observers below.
            viewModel.getStepHistory()
        })

        viewModel.stepHistoryMonth.observe(this, Observer { monthSteps ->
            requireView().findViewById<BarChartView>(R.id.barChartMonth).setChartData(monthSteps)
        })

        viewModel.stepHistoryWeek.observe(this, Observer { weekSteps ->
            requireView().findViewById<BarChartView>(R.id.barChartWeek).setChartData(weekSteps)
        })

        viewModel.stepCountWeek.observe(this, Observer { step ->
            requireView().findViewById<TextView>(R.id.textRecent7DaysSteps).text = formatSteps(step)
        })

        viewModel.stepCountMonth.observe(this, Observer { step ->
            requireView().findViewById<TextView>(R.id.textRecent30DaysSteps).text = formatSteps(step)
        })

        viewModel.nativeAd.observe(this, Observer { ad ->
            val nativeAdContainer = requireView().findViewById<RecyclerView>(R.id.nativeAdContainer)
            // Makes the container visible again in case an earlier error hid it.
            nativeAdContainer.visibility = View.VISIBLE
            pedometerAdAdapter.setAds(arrayListOf(ad))
        })

        viewModel.nativeAdError.observe(this, Observer { adError ->
            if (adError == null) {
                // A null error is ignored, leaving any ad already shown in place.
                return@Observer
            }
            val nativeAdContainer = requireView().findViewById<RecyclerView>(R.id.nativeAdContainer)
            nativeAdContainer.visibility = View.GONE
        })
    }

    private fun formatSteps(steps: Long): String {
        // The step count is first turned into a formatted number string and then put into the
        // resource's format pattern.
        return String.format(getString(R.string.pop_pedometer_steps_unit_formatted), steps.toFormattedNumberString())
    }
}
