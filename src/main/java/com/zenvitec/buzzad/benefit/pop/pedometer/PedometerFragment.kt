/*
 * Drives a pedometer screen that runs only inside PopContentActivity and renders state held by a
 * PedometerViewModel. onAttach injects configuration, creates the view model and registers its
 * LiveData observers. onCreateView builds the native ad adapter and reads the event session, and
 * onViewCreated builds the milestone views and wires the switch. Turning the switch on may first
 * ask for ACTIVITY_RECOGNITION (request code 2000), finishing in onRequestPermissionsResult;
 * turning it off goes through a confirmation dialog. Observers use the fragment as lifecycle
 * owner, so LiveData delivers values only while the fragment is started, which comes after
 * onViewCreated.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.extension.toFormattedNumberString
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial.FeedInterstitialDialog
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.dagger.base.ViewModelFactory
import com.zenvitec.lib.BuzzLog
import com.zenvitec.pedometer.model.Milestone

import javax.inject.Inject

/**
 * Of the ad event callbacks it implements, only onParticipated does anything.
 */
class PedometerFragment : Fragment(), NativeAdView.OnNativeAdEventListener {
    val TAG = "PedometerFragment"

    @Inject
    lateinit var pedometerConfig: PedometerConfig

    @Inject
    lateinit var popConfig: PopConfig

    /**
     * Null until onCreateView reads the arguments, and stays null without the extra; every
     * buildAttributeMap call goes through ?. so events are then tracked with null attributes.
     */
    private var popEventSession: PopEventSession? = null

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Assigned once by initViewModel during onAttach; the view model's observers are registered at
     * the same moment.
     */
    lateinit var pedometerViewModel: PedometerViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checks the host before anything is injected, so a wrong host fails immediately with an
        // exception.
        if (activity !is PopContentActivity) {
            throw IllegalStateException("Activity is not PopContentActivity")
        }
        // Must run before initViewModel, because viewModelFactory is only set by this injection.
        BuzzAdPopInternal.getPedometerComponent().inject(this)
        initViewModel()
        // Pedometer state is cleared on every attach; an ad is loaded here only when already
        // activated, otherwise it waits for the switch to be turned on.
        pedometerViewModel.clearPedometerState()
        if (pedometerViewModel.isActivated) {
            pedometerViewModel.loadAd()
        }
    }

    private fun loadPopEventSession() {
        arguments?.let {
            // The safe cast turns a Parcelable of another type into null instead of throwing.
            popEventSession = it.getParcelable<Parcelable>(EXTRA_POP_EVENT_SESSION) as? PopEventSession
        }
    }

    private fun initViewModel() {
        // Guards against a second attach of the same instance creating a second set of observers.
        if (::pedometerViewModel.isInitialized) return
        pedometerViewModel =
            ViewModelProvider(this, viewModelFactory).get(PedometerViewModel::class.java).apply {
                observeViewModel(this)
            }
    }

    /**
     * Returns true only when a permission request or rationale dialog was started, in which case
     * the caller must stop and let onRequestPermissionsResult finish activation. Below Android 10,
     * with no activity, or with the permission granted it returns false.
     */
    private fun requestActivityRecognitionIfNeeded(): Boolean {
        val activity = activity
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACTIVITY_RECOGNITION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestActivityRecognitionPermission(activity)
                return true
            }
        }
        return false
    }

    /**
     * Fills the intro texts and image from pedometerConfig; when isPedometerPop is set the switch
     * is hidden, so activation cannot be changed from this screen.
     */
    private fun bindIntroViews() {
        requireView().findViewById<TextView>(R.id.title).text = pedometerConfig.toolbarTitle
        requireView().findViewById<ImageView>(R.id.imagePedometerIntro)
            .setImageResource(pedometerConfig.introImageResId)
        requireView().findViewById<TextView>(R.id.textPedometerIntroTitle).text =
            pedometerConfig.introTitle
        requireView().findViewById<TextView>(R.id.textPedometerIntroDescription).text =
            pedometerConfig.introDescription
        context?.let {
            tintSwitch(
                context = it,
                switchCompat = requireView().findViewById<SwitchCompat>(R.id.switchPedometer)
            )
        }
        requireView().findViewById<SwitchCompat>(R.id.switchPedometer).visibility =
            if (pedometerViewModel.isPedometerPop) View.GONE else View.VISIBLE
    }

    /**
     * Programmatic isChecked does not fire the click listener, so no enable or disable flow starts
     * here. The FEED_SHOW event is tracked as PEDOMETER_MAIN when activated, PEDOMETER_INTRO
     * otherwise.
     */
    private fun updateSwitchState() {
        val isActivated = pedometerViewModel.isActivated
        requireView().findViewById<SwitchCompat>(R.id.switchPedometer).isChecked =
            isActivated
        val attributes = popEventSession?.buildAttributeMap()
        if (requireView().findViewById<SwitchCompat>(R.id.switchPedometer).isChecked) {
            pedometerViewModel.trackEvent(PopEventTracker.EventType.FEED_SHOW, PopEventTracker.EventName.PEDOMETER_MAIN, attributes)
        } else {
            pedometerViewModel.trackEvent(PopEventTracker.EventType.FEED_SHOW, PopEventTracker.EventName.PEDOMETER_INTRO, attributes)
        }
        updateDashboardVisibility(isChecked = requireView().findViewById<SwitchCompat>(R.id.switchPedometer).isChecked)
    }

    private fun showDashboard() {
        requireView().findViewById<LinearLayout>(R.id.layoutPedometerDescription).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutPedometerDashboard).visibility =
            View.VISIBLE
    }

    /**
     * Also hides the ad list; showDashboard does not reveal it, the nativeAd observer does once an
     * ad arrives.
     */
    private fun showDescription() {
        requireView().findViewById<LinearLayout>(R.id.layoutPedometerDescription).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layoutPedometerDashboard).visibility =
            View.GONE
        requireView().findViewById<RecyclerView>(R.id.nativeAdContainer).visibility = View.GONE
    }

    /**
     * Reached after the user's click has already unchecked the switch. Attributes are captured
     * when the dialog is built. There is no negative button, so the back key or a touch outside
     * cancels, which checks the switch again without deactivating.
     */
    private fun showDeactivateDialog() {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        val attributes = popEventSession?.buildAttributeMap()
        val dialog = AlertDialog.Builder(activity)
            .setMessage(R.string.pop_pedometer_dialog_deactivate)
            .setPositiveButton(R.string.pop_pedometer_dialog_button) { _, _ ->
                pedometerViewModel.trackEvent(PopEventTracker.EventType.PEDOMETER_DISABLE, PopEventTracker.EventName.PEDOMETER, attributes)
                // 1) 스위치는 이미 checked == false
                updateDashboardVisibility(false)
                pedometerViewModel.deactivate()
            }
            .setCancelable(true)
            .setOnCancelListener {
                // 2) 다이얼로그를 취소하면 스위치를 다시 켠다
                requireView().findViewById<SwitchCompat>(R.id.switchPedometer).isChecked = true
            }
            .create()
        dialog.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.benefit_pop_pedometer_fragment, container, false)
        // The adapter is only created when a context is present; pedometerAdAdapter is lateinit,
        // so the nativeAd observer and onParticipated rely on this having run.
        getContext()?.let { context ->
            val feedConfig = popConfig.buildFeedConfig(context)
            pedometerAdAdapter = feedConfig.buildAdsAdapter()
            pedometerAdAdapter.setOnNativeAdEventListener(this)
            view.findViewById<RecyclerView>(R.id.nativeAdContainer).run {
                adapter = pedometerAdAdapter
                layoutManager = LinearLayoutManager(context)
            }
        }
        // Runs before onViewCreated, so updateSwitchState there already has the session
        // attributes.
        loadPopEventSession()
        return view
    }

    private lateinit var pedometerAdAdapter: AdsAdapter<AdsAdapter.NativeAdViewHolder>

    /**
     * Thumbs take the configured colors directly; tracks reuse a color's RGB with alpha 77 of 255,
     * about 30 percent. Example: active thumb 0xFF2196F3 gives active track 0x4D2196F3. The
     * inactive track derives from switchTrackInactiveColor, not from the inactive thumb color.
     */
    private fun tintSwitch(
        context: Context,
        switchCompat: SwitchCompat,
    ) {
        val activeThumbColorInt = pedometerConfig.switchThumbActiveColor
        val activeTrackColor = Color.argb(
            77,
            Color.red(activeThumbColorInt),
            Color.green(activeThumbColorInt),
            Color.blue(activeThumbColorInt)
        )
        val inactiveThumbColor = pedometerConfig.switchThumbInactiveColor
        val inactiveTrackColor = pedometerConfig.switchTrackInactiveColor
        val inactiveTrackColorRgb = Color.argb(
            77,
            Color.red(inactiveTrackColor),
            Color.green(inactiveTrackColor),
            Color.blue(inactiveTrackColor)
        )

        // A ColorStateList picks the first matching state set; the empty set matches anything, so
        // it is the unchecked fallback.
        DrawableCompat.setTintList(
            switchCompat.thumbDrawable, ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ),
                intArrayOf(activeThumbColorInt, inactiveThumbColor)
            )
        )

        DrawableCompat.setTintList(
            switchCompat.trackDrawable, ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ),
                intArrayOf(activeTrackColor, inactiveTrackColorRgb)
            )
        )
    }

    /**
     * Updates in place only when the milestone count equals the number of child views: 3
     * milestones and 3 children update each view, while 4 milestones and 3 children only log a
     * warning and nothing changes. Every child is cast to PedometerProgressView.
     */
    private fun updateProgressViews(milestones: List<Milestone>?, step: Long) {
        if (milestones != null &&
            milestones.size == requireView().findViewById<LinearLayout>(R.id.layoutPedometerProgress).childCount
        ) {
            val milestonesCount = requireView().findViewById<LinearLayout>(R.id.layoutPedometerProgress).childCount
            for (i in 0 until milestonesCount) {
                val progressView = requireView().findViewById<LinearLayout>(R.id.layoutPedometerProgress)
                    .getChildAt(i) as PedometerProgressView
                // Long.toInt keeps the low 32 bits, so counts beyond Int range wrap.
                progressView.count = step.toInt()
                progressView.milestone = milestones[i]
            }
        } else {
            BuzzLog.w(TAG, "updatePedometerProgressView failure: invalid milestones")
        }
    }

    /**
     * Views are built only while the container is empty; after that a list of another size is
     * never rebuilt, only logged by updateProgressViews.
     */
    private fun refreshProgressViews(milestones: List<Milestone>?, step: Long) {
        if (requireView().findViewById<LinearLayout>(R.id.layoutPedometerProgress).childCount <= 0) {
            createProgressViews(milestones, step)
        } else {
            updateProgressViews(milestones, step)
        }
    }

    /**
     * REWARD_AVAILABLE asks the view model for the reward, whose outcome returns through the
     * success sheet or error toast observers; IN_PROGRESS shows the sheet with the current step;
     * other states are ignored.
     */
    private fun handleMilestoneClick(milestoneView: View) {
        val progressView = milestoneView as PedometerProgressView
        when (progressView.state) {
            PedometerProgressView.ProgressState.REWARD_AVAILABLE -> pedometerViewModel.requestReward()
            PedometerProgressView.ProgressState.IN_PROGRESS -> {
                showRewardBottomSheet(
                    step = pedometerViewModel.step.value ?: 0L,
                    milestone = progressView.milestone
                )
            }
            else -> { /* do nothing */ }
        }
    }

    private fun showRewardBottomSheet(step: Long, milestone: Milestone?) {
        val activity = activity ?: return
        if (activity.isFinishing) return
        // Any sheet already shown under the same tag is removed in the same transaction, so one
        // sheet at a time is on screen, and the back-stack entry lets the back key close it.
        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
        activity.supportFragmentManager.findFragmentByTag(PedometerRewardBottomSheet.TAG)
            ?.let { previous ->
                fragmentTransaction.remove(previous)
            }
        fragmentTransaction.addToBackStack(null)
        PedometerRewardBottomSheet.newInstance(step, milestone).apply {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.FullscreenDialog)
            // DialogFragment.show with a transaction adds the sheet under the tag and commits that
            // transaction.
            show(
                fragmentTransaction,
                PedometerRewardBottomSheet.TAG
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            // Pops the host activity's fragment back stack rather than finishing the activity.
            activity?.supportFragmentManager?.popBackStack()
        }

        requireView().findViewById<ImageView>(R.id.tutorialButton).setOnClickListener {
            activity?.let {
                pedometerViewModel.navigateToTutorial(
                    context = it,
                    tutorialUrl = pedometerConfig.tutorialUrl,
                    popEventSession = popEventSession
                )
            }
        }

        // Renders current values immediately; the step and milestones observers re-render when new
        // values arrive.
        val milestones = pedometerViewModel.getNonEmptyMilestones()
        val step = pedometerViewModel.step.value ?: 0L
        refreshProgressViews(milestones, step)
        bindIntroViews()
        updateSwitchState()

        // The click listener runs after the switch has toggled, so isChecked is already the new
        // state the user asked for.
        requireView().findViewById<SwitchCompat>(R.id.switchPedometer).setOnClickListener {
            if (requireView().findViewById<SwitchCompat>(R.id.switchPedometer).isChecked) {
                // The switch stays checked while the request is pending; activation happens only
                // if permission is granted.
                if (requestActivityRecognitionIfNeeded()) {
                    return@setOnClickListener
                }
                val attributes = popEventSession?.buildAttributeMap()
                pedometerViewModel.trackEvent(PopEventTracker.EventType.PEDOMETER_ENABLE, PopEventTracker.EventName.PEDOMETER, attributes)
                updateDashboardVisibility(isChecked = true)
                pedometerViewModel.activate()
                pedometerViewModel.loadAd()
            } else {
                showDeactivateDialog()
            }
        }
    }

    /**
     * Results arrive here because requestPermissions is called on the fragment itself.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            2000 -> {
                // An empty result array, as when the request is interrupted, counts as a denial
                // and unchecks the switch. A grant repeats the switch-on steps, but the event is
                // tracked without session attributes.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pedometerViewModel.trackEvent(PopEventTracker.EventType.PEDOMETER_ENABLE, PopEventTracker.EventName.PEDOMETER)
                    updateDashboardVisibility(isChecked = true)
                    pedometerViewModel.activate()
                    pedometerViewModel.loadAd()
                } else {
                    requireView().findViewById<SwitchCompat>(R.id.switchPedometer).isChecked =
                        false
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun updateDashboardVisibility(isChecked: Boolean) {
        if (isChecked) {
            showDashboard()
        } else {
            showDescription()
        }
    }

    /**
     * Starts FeedInterstitialDialog as an activity, marked as not an exit ad and launched without
     * a transition animation.
     */
    private fun showIntroInterstitial(unitId: String) {
        context?.let { ctx ->
            val intent = Intent(ctx, FeedInterstitialDialog::class.java).apply {
                putExtra(FeedInterstitialDialog.EXTRA_UNIT_ID, unitId)
                putExtra(FeedInterstitialDialog.EXTRA_IS_EXIT_AD, false)
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
            ctx.startActivity(intent)
        }
    }

    private fun observeViewModel(viewModel: PedometerViewModel) {
        // Each step change updates the label and all progress views; a count that does not match
        // the views only logs.
        viewModel.step.observe(this) {
            BuzzLog.d(TAG, "step = ${it.toFormattedNumberString()}")
            requireView().findViewById<TextView>(R.id.textStepCount).text = formatStepCount(it)
            updateProgressViews(viewModel.getNonEmptyMilestones(), it)
        }
        // The first non-null list builds the progress views; later lists go through
        // updateProgressViews.
        viewModel.milestones.observe(this) {
            BuzzLog.d(TAG, "milestones")
            refreshProgressViews(
                milestones = it,
                step = viewModel.step.value ?: 0L
            )
        }
        // Progress views are refreshed before the sheet opens, so the claimed milestone already
        // shows its new state behind it.
        viewModel.showRequestRewardSuccessBottomSheet.observe(this) {
            updateProgressViews(
                milestones = viewModel.getNonEmptyMilestones(),
                step = viewModel.step.value ?: 0L
            )
            showRewardBottomSheet(
                step = viewModel.step.value ?: 0L,
                milestone = it
            )
        }
        viewModel.showRequestRewardErrorToast.observe(this) {
            showToast(R.string.pop_pedometer_toast_error)
        }
        // Replaces the adapter contents with this single ad, so at most one native ad is listed.
        viewModel.nativeAd.observe(this) {
            requireView().findViewById<RecyclerView>(R.id.nativeAdContainer).visibility =
                View.VISIBLE
            pedometerAdAdapter.setAds(listOf(it))
        }
        viewModel.nativeAdError.observe(this) {
            // A null error leaves the ad list as it is.
            if (it != null) {
                requireView().findViewById<RecyclerView>(R.id.nativeAdContainer).visibility =
                    View.GONE
            }
        }
        // Shows the description again but leaves the switch's checked state untouched.
        viewModel.activationFailure.observe(this) {
            updateDashboardVisibility(isChecked = false)
        }
        viewModel.showIntroInterstitialAd.observe(this) { show ->
            val unitId = popConfig.pedometerConfig?.pedometerIntroUnitId
            // The interstitial opens only when the flag is true and a non-empty intro unit id is
            // configured.
            if (!unitId.isNullOrEmpty() && show) {
                showIntroInterstitial(unitId)
            }
        }
    }

    /**
     * The step is formatted with toFormattedNumberString first, then inserted into the localized
     * pattern.
     */
    private fun formatStepCount(it: Long) =
        String.format(getString(R.string.pop_pedometer_steps_unit_formatted), it.toFormattedNumberString())

    private fun requestActivityRecognitionPermission(activity: Activity) {
        // When a rationale should be shown, the explanation dialog comes first: OK sends the
        // request and cancel unchecks the switch. If the activity is finishing, nothing is shown
        // and the switch stays checked.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.ACTIVITY_RECOGNITION
            )
        ) {
            if (!activity.isFinishing) {
                AlertDialog.Builder(activity)
                    .setTitle(R.string.pop_pedometer_dialog_permission_title)
                    .setMessage(R.string.pop_pedometer_dialog_permission_description)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        requestPermissions(
                            arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                            2000
                        )
                    }
                    .setOnCancelListener {
                        requireView().findViewById<SwitchCompat>(R.id.switchPedometer).isChecked =
                            false
                    }
                    .show()
            }
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                2000
            )
        }
    }

    private fun showToast(stringResId: Int) {
        Toast.makeText(context, stringResId, Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Returns after a warning when milestones or context is null. An empty list leaves the
     * container empty, so the next refresh calls this again.
     */
    private fun createProgressViews(milestones: List<Milestone>?, step: Long) {
        val context = getContext()
        if (milestones == null || context == null) {
            BuzzLog.w(TAG, "initPedometerProgressView failure: invalid milestones")
            return
        }
        // Clears the container first so repeated calls never stack duplicate rows.
        requireView().findViewById<LinearLayout>(R.id.layoutPedometerProgress).removeAllViews()
        for (milestone in milestones) {
            val progressView = PedometerProgressView(context)
            progressView.milestone = milestone
            requireView().findViewById<LinearLayout>(R.id.layoutPedometerProgress).addView(progressView)
            (progressView.layoutParams as LinearLayout.LayoutParams).apply {
                width = dpToPx(context, 80F)
                topMargin = dpToPx(context, 12F)
            }
            progressView.count = step.toInt()
            progressView.setProgressColor(
                pedometerConfig.milestoneProgressColor,
                pedometerConfig.milestoneProgressGuideColor
            )
            pedometerConfig.milestoneRewardIconResId?.let { iconResId ->
                progressView.setMilestoneRewardIcon(iconResId)
            }
            progressView.setOnClickListener {
                handleMilestoneClick(it)
            }
            progressView.setRewardAvailableTextColor(pedometerConfig.rewardAvailableTextColor)
            progressView.setRewardAvailableBackground(pedometerConfig.rewardAvailableBackgroundResId)
        }
    }

    /**
     * Rounds half up. Example at density 2.625: 80dp gives 210.0 + 0.5 = 210 px, and 12dp gives
     * 31.5 + 0.5 = 32 px.
     */
    private fun dpToPx(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    companion object {
        /**
         * Key under which the PopEventSession is read from the arguments; newInstance sets no
         * arguments, so callers must add them for events to carry attributes.
         */
        const val EXTRA_POP_EVENT_SESSION =
            "com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment.EXTRA_POP_EVENT_SESSION"

        @JvmStatic
        fun newInstance(): PedometerFragment {
            return PedometerFragment()
        }
    }

    override fun onImpressed(adView: NativeAdView, nativeAd: NativeAd) {
    }

    override fun onClicked(adView: NativeAdView, nativeAd: NativeAd) {
    }

    override fun onRewardRequested(adView: NativeAdView, nativeAd: NativeAd) {
    }

    override fun onRewarded(adView: NativeAdView, nativeAd: NativeAd, rewardResult: RewardResult) {
    }

    override fun onParticipated(adView: NativeAdView, nativeAd: NativeAd) {
        // Hands the adapter the participated ad as its only item, replacing whatever list it held.
        pedometerAdAdapter.setAds(listOf(nativeAd))
    }
}
