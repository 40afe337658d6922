/*
 * Runs a daily number-draw screen whose state lives in a PottoViewModel shared through the hosting
 * activity, switching between a placeholder panel and a native ad container. onAttach injects
 * dependencies and registers every LiveData observer, onCreateView attaches the ad holder and
 * reads the event session, and onViewCreated wires the buttons, hides all content and starts
 * fetchLotteryTicket. Each potto emission redraws the daily status row; a drawable potto loads an
 * ad, while any other state shows the placeholder. Clicking the ad requests a draw, and the drawn
 * number opens a dialog whose dismissal may load another ad, with events tracked using the
 * session's attributes.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.feedback.PopFeedbackHandler
import com.zenvitec.buzzad.benefit.pop.potto.PottoDailyStatusItemView.PottoDailyStatus
import com.zenvitec.buzzad.benefit.pop.potto.customization.PottoPlaceHolder
import com.zenvitec.buzzad.benefit.pop.potto.dialog.PottoDrawnNumberDialogFragment
import com.zenvitec.buzzad.benefit.pop.potto.dialog.PottoResultDialogFragment
import com.zenvitec.buzzad.benefit.pop.potto.model.Potto
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzresource.setImageViewSaturation
import javax.inject.Inject

class PottoFragment : Fragment(), NativeAdView.OnNativeAdEventListener {
    companion object {
        /**
         * Key under which the arguments Bundle carries a PopEventSession; it is read only by
         * loadPopEventSession.
         */
        const val EXTRA_POP_EVENT_SESSION =
            "com.zenvitec.buzzad.benefit.pop.potto.PottoFragment.EXTRA_POP_EVENT_SESSION"

        /**
         * Returns a fragment with no arguments, so popEventSession stays null and tracked events
         * get null attribute maps unless arguments are set before onCreateView runs.
         */
        @JvmStatic
        fun newInstance(): PottoFragment {
            return PottoFragment()
        }
    }

    @Inject
    lateinit var popEventTracker: PopEventTracker

    /**
     * onAttach checks whether this field is initialized to decide whether injection has already
     * happened, so a reattached fragment is not injected twice.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var popFeedbackHandler: PopFeedbackHandler

    /**
     * Created in onCreateView only when a context exists; the nativeAd observer and onClicked use
     * it without checking.
     */
    private lateinit var pottoAdViewHolder: PottoAdViewHolder
    /**
     * Obtained with the activity as owner, so the same instance survives fragment recreation and
     * is shared with anything else in that activity asking for this class.
     */
    private lateinit var pottoViewModel: PottoViewModel
    /**
     * Ensures notifyPottoStatus fires at most once per fragment instance, even though
     * renderDailyStatus runs on every potto update.
     */
    private var feedbackShown = false

    /**
     * Built reflectively in initPlaceHolder; updateStateViews uses it, so initPlaceHolder must
     * have run with a non-null context first.
     */
    private lateinit var placeHolder: PottoPlaceHolder

    /**
     * Null when there are no arguments or the stored value is not a PopEventSession; every
     * trackEvent call then passes a null attribute map.
     */
    internal var popEventSession: PopEventSession? = null

    private fun loadPopEventSession() {
        arguments?.let {
            // The safe cast yields null instead of throwing when the stored Parcelable has another
            // type.
            popEventSession = it.getParcelable<Parcelable>(EXTRA_POP_EVENT_SESSION) as? PopEventSession
        }
    }

    /**
     * Needs the view to exist and the view model to be ready; the placeholder class comes from the
     * view model and is created through its no-argument constructor before its view is added to
     * the custom container.
     */
    private fun initPlaceHolder() {
        context?.let {
            requireView().findViewById<TextView>(R.id.title).text =
                it.getString(pottoViewModel.titleResId)
            placeHolder =
                pottoViewModel.getPlaceHolderClass().newInstance() as PottoPlaceHolder
            requireView().findViewById<FrameLayout>(R.id.placeholderCustomContainer).apply {
                addView(placeHolder.getView(it))
            }
        }
    }

    private fun initViewModel() {
        // onAttach can run again for the same instance, and returning here keeps observers from
        // being registered a second time.
        if (this::pottoViewModel.isInitialized) {
            return
        }
        val owner = activity as FragmentActivity
        pottoViewModel =
            ViewModelProvider(owner, viewModelFactory).get(PottoViewModel::class.java)
        // Observers use the fragment itself as lifecycle owner, so they stay registered across
        // view recreation and reach views through requireView.
        observeViewModel(pottoViewModel)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!this::viewModelFactory.isInitialized) {
            BuzzAdPopInternal.getPottoComponent().inject(this)
        }
        // Must come after injection because the provider needs viewModelFactory.
        initViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.bz_potto_fragment, container, false)

        context?.let {
            // The ad holder reports clicks back through this fragment's OnNativeAdEventListener
            // methods.
            pottoAdViewHolder = PottoAdViewHolder(it)
            pottoAdViewHolder.setOnNativeAdListener(this)
            rootView.findViewById<ViewGroup>(R.id.nativeAdContainer)
                .addView(pottoAdViewHolder.getView())
        }

        // Read here so the session is set before the click listeners in onViewCreated build
        // attribute maps from it.
        loadPopEventSession()

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first because it sets the title and custom content that updateStateViews later
        // drives.
        initPlaceHolder()
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.tutorialButton).setOnClickListener { _ ->
            activity?.let { activity ->
                pottoViewModel.navigateToTutorial(
                    activity, popEventSession
                )
            }
            // Attributes are built at click time, so they reflect the session as it is then.
            val attributeMap = popEventSession?.buildAttributeMap()
            popEventTracker.trackEvent(
                PopEventTracker.EventType.POTTO_CLICK,
                PopEventTracker.EventName.TUTORIAL,
                attributeMap
            )
        }

        // Everything below, including the initial fetch, runs only when a context is available.
        context?.let { ctx ->
            requireView().findViewById<CtaView>(R.id.placeholderButton).setRewardImageDrawable(
                ContextCompat.getDrawable(
                    ctx,
                    R.drawable.benefit_pop_ic_potto_ball
                ),
                ContextCompat.getDrawable(
                    ctx,
                    R.drawable.benefit_pop_ic_potto_ball
                )
            )
            requireView().findViewById<CtaView>(R.id.placeholderButton)
                .showRewardImage(CtaView.ImageType.Default)
            // The result button does nothing until a potto value has loaded.
            requireView().findViewById<CtaView>(R.id.placeholderButton).setOnClickListener {
                pottoViewModel.potto.value?.let { potto ->
                    activity?.let { activity ->

                        if (activity.isFinishing) {
                            return@let
                        }
                        // Example: win=true gives WIN; win=false with winningNumbers null or empty
                        // gives LOSE; win=false with a non-empty list such as [3, 9] gives
                        // DRAWING.
                        val pottoResultType = if (potto.win) {
                            PottoResultDialogFragment.PottoResultType.WIN
                        } else {
                            potto.winningNumbers?.let {
                                if (it.isNullOrEmpty()) {
                                    PottoResultDialogFragment.PottoResultType.LOSE
                                } else {
                                    PottoResultDialogFragment.PottoResultType.DRAWING
                                }
                            } ?: PottoResultDialogFragment.PottoResultType.LOSE
                        }
                        // A null winningNumbers is passed as an empty list, so the dialog always
                        // receives a list.
                        PottoResultDialogFragment.newInstance(
                            pottoResultType, potto.winningNumbers ?: arrayListOf(), potto.complete
                        ).show(
                            activity.supportFragmentManager, PottoResultDialogFragment.TAG
                        )
                        val attributeMap = popEventSession?.buildAttributeMap()
                        // Tracking only separates wins from everything else, so a DRAWING result
                        // is logged as LOSE_DIALOG.
                        if (potto.win) {
                            popEventTracker.trackEvent(
                                PopEventTracker.EventType.POTTO_SHOW,
                                PopEventTracker.EventName.WIN_DIALOG,
                                attributeMap
                            )
                        } else {
                            popEventTracker.trackEvent(
                                PopEventTracker.EventType.POTTO_SHOW,
                                PopEventTracker.EventName.LOSE_DIALOG,
                                attributeMap
                            )
                        }

                    }
                }
            }

            // The second drawable is the image shown for the Participated state, which the
            // drawn-number observer switches to after a draw.
            requireView().findViewById<CtaView>(R.id.placeholderDrawButton).setRewardImageDrawable(
                ContextCompat.getDrawable(ctx, R.drawable.benefit_pop_ic_potto_ball),
                ContextCompat.getDrawable(ctx, R.drawable.bz_ic_checked_circle)
            )
            requireView().findViewById<CtaView>(R.id.placeholderDrawButton)
                .showRewardImage(CtaView.ImageType.Default)

            requireView().findViewById<CtaView>(R.id.placeholderDrawButton)
                .setOnClickListener {
                    // Drawing is requested only when the current potto is drawable; otherwise the
                    // user gets the already-drew toast, and nothing happens before the first value
                    // arrives.
                    pottoViewModel.potto.value?.let { potto ->
                        if (potto.drawable) {
                            pottoViewModel.draw()
                        } else {
                            Toast.makeText(
                                ctx,
                                ctx.getString(R.string.pop_potto_toast_already_drew),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }

            // The screen starts grey with every panel and button hidden until the first potto
            // emission; renderDailyStatus restores saturation for a potto that has not failed.
            requireView().findViewById<ImageView>(R.id.pottoBackground).setImageViewSaturation(0f)
            requireView().findViewById<FrameLayout>(R.id.nativeAdContainer).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
            requireView().findViewById<CtaView>(R.id.placeholderDrawButton).visibility = View.GONE
            requireView().findViewById<CtaView>(R.id.placeholderButton).visibility = View.GONE

            pottoViewModel.let {
                // Starts the request whose result arrives through the potto or pottoError
                // observers.
                it.fetchLotteryTicket()
                it.savePottoOpen()
            }
        }


    }

    private fun observeViewModel(viewModel: PottoViewModel) {
        viewModel.potto.observe(this) {
            renderDailyStatus(it)
            // For a drawable potto the observer removes itself before loading an ad, so later
            // potto changes no longer redraw here; the drawn-number observer redraws from
            // potto.value instead.
            if (it.drawable) {
                viewModel.potto.removeObservers(this)
                viewModel.load()
            } else {
                // For a potto that is not drawable, the placeholder is shown, the ad is hidden,
                // and the buttons follow updateStateViews.
                requireView().findViewById<LinearLayout>(R.id.placeholderLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.nativeAdContainer).visibility =
                    View.GONE
                updateStateViews(it)
            }
        }

        // Any delivered ad replaces the placeholder and is bound into the holder.
        viewModel.nativeAd.observe(this) {
            requireView().findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.nativeAdContainer).visibility =
                View.VISIBLE
            pottoAdViewHolder.bind(it)
        }

        // When getDrawnNumber returns null, no drawn-number observer is registered.
        viewModel.getDrawnNumber()?.observe(this) { drawnNumber ->
            activity?.let { activity ->
                if (activity.isFinishing) {
                    return@let
                }
                PottoDrawnNumberDialogFragment
                    .newInstance(drawnNumber)
                    .apply {
                        setDissmissListener(object :
                            PottoDrawnNumberDialogFragment.PottoDialogDissmissListner {
                            override fun onDismissed() {
                                // After the dialog closes, another ad is loaded and the
                                // draw-one-more feedback shown only if the potto is still drawable
                                // and the fragment is still added.
                                viewModel.potto.value?.takeIf { potto -> potto.drawable }?.let {
                                    if (this@PottoFragment.isAdded) {
                                        viewModel.load()
                                        this@PottoFragment.popFeedbackHandler.notifyPottoDrawOneMore(
                                            activity,
                                            this@PottoFragment.requireView()
                                                .findViewById<CoordinatorLayout>(R.id.snackbarLocation),
                                            true
                                        )
                                    }
                                }
                            }
                        })
                    }.show(
                        activity.supportFragmentManager,
                        PottoDrawnNumberDialogFragment.TAG
                    )
                // The draw dialog event is tracked even though the dialog could still fail to
                // show.
                val attributeMap = popEventSession?.buildAttributeMap()
                popEventTracker.trackEvent(
                    PopEventTracker.EventType.POTTO_SHOW,
                    PopEventTracker.EventName.DRAW_DIALOG,
                    attributeMap
                )
                // Redraws from the current value because the potto observer may already have
                // removed itself.
                viewModel.potto.value?.let {
                    renderDailyStatus(it)
                }
                // Switches the draw button to its Participated image (the checked circle set in
                // onViewCreated).
                requireView().findViewById<CtaView>(R.id.placeholderDrawButton)
                    .showRewardImage(CtaView.ImageType.Participated)
            }
        }

        viewModel.nativeAdError.observe(this) { error ->
            if (error == null) return@observe
            // Clearing the value makes this observer fire again with null, which the check above
            // ignores, so one error is handled once.
            viewModel.nativeAdError.setValue(null)

            // Falls back to the placeholder only when potto state exists to drive
            // updateStateViews.
            viewModel.potto.value?.let {
                requireView().findViewById<LinearLayout>(R.id.placeholderLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.nativeAdContainer).visibility = View.GONE
                updateStateViews(it)
            }
        }

        // A fetch error shows the placeholder and a toast but leaves the buttons in their current
        // visibility.
        viewModel.pottoError.observe(this) {
            if (it == null) return@observe
            viewModel.pottoError.setValue(null)

            requireView().findViewById<LinearLayout>(R.id.placeholderLayout).visibility =
                View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.nativeAdContainer).visibility = View.GONE
            context?.let {
                Toast.makeText(
                    it, it.getString(R.string.pop_potto_toast_get_error),
                    Toast.LENGTH_LONG
                ).show()
            }

        }

        viewModel.drawPottoError.observe(this) {
            if (it == null) return@observe
            // A draw error only shows a toast; views and potto state are left unchanged.
            viewModel.drawPottoError.setValue(null)

            context?.let {
                Toast.makeText(
                    it,
                    it.getString(R.string.pop_potto_toast_draw_error),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Not failed and not last day: DRAWABLE with the draw button shown, or ALREADY_DRAWN with both
     * buttons hidden. Not failed on the last day: LAST_DAY with the result button. Failed:
     * NEVER_PARTICIPATED when no numbers were drawn, otherwise FAILED, and the result button
     * appears only on the last day.
     */
    private fun updateStateViews(potto: Potto) {
        if (!potto.failed) {
            if (potto.lastDay.not()) {
                if (potto.drawable) {
                    placeHolder.updateView(PottoPlaceHolder.State.DRAWABLE)

                    requireView().findViewById<CtaView>(R.id.placeholderDrawButton).visibility = View.VISIBLE
                    requireView().findViewById<CtaView>(R.id.placeholderButton).visibility = View.GONE
                    requireView().findViewById<CtaView>(R.id.placeholderDrawButton)
                        .setRewardText(context?.getString(R.string.pop_potto_button))
                    requireView().findViewById<CtaView>(R.id.placeholderDrawButton)
                        .showRewardImage(CtaView.ImageType.Default)
                } else {
                    placeHolder.updateView(PottoPlaceHolder.State.ALREADY_DRAWN)

                    requireView().findViewById<CtaView>(R.id.placeholderDrawButton).visibility = View.GONE
                    requireView().findViewById<CtaView>(R.id.placeholderButton).visibility = View.GONE
                }
            } else {
                placeHolder.updateView(PottoPlaceHolder.State.LAST_DAY)
                requireView().findViewById<CtaView>(R.id.placeholderDrawButton).visibility = View.GONE

                requireView().findViewById<CtaView>(R.id.placeholderButton).visibility = View.VISIBLE
                requireView().findViewById<CtaView>(R.id.placeholderButton)
                    .setRewardText(context?.getString(R.string.pop_potto_button_result))

            }
        } else {
            requireView().findViewById<CtaView>(R.id.placeholderDrawButton).visibility = View.GONE
            if (potto.drawnNumberSize() == 0) {
                placeHolder.updateView(PottoPlaceHolder.State.NEVER_PARTICIPATED)
            } else {
                placeHolder.updateView(PottoPlaceHolder.State.FAILED)
            }

            if (potto.lastDay) {
                requireView().findViewById<CtaView>(R.id.placeholderButton).visibility = View.VISIBLE
                requireView().findViewById<CtaView>(R.id.placeholderButton)
                    .setRewardText(context?.getString(R.string.pop_potto_button_result))
            } else {
                requireView().findViewById<CtaView>(R.id.placeholderButton).visibility = View.GONE
            }
        }

    }


    /**
     * dayIndex must be a valid index into potto.items. A null number gives Drawable or
     * Disabled("?") depending on the item's drawable flag. A number whose toInt() is 12 shows
     * "12", as Disabled when the potto failed and as Drawn otherwise.
     */
    private fun createDailyStatus(potto: Potto, dayIndex: Int): PottoDailyStatus {
        potto.items[dayIndex].let {
            return when (val drawnNumber = it.number) {
                null -> {
                    if (it.drawable) {
                        PottoDailyStatus.Drawable
                    } else {
                        PottoDailyStatus.Disabled("?")
                    }
                }
                else -> {
                    if (potto.failed) PottoDailyStatus.Disabled(drawnNumber.toInt().toString()) else PottoDailyStatus.Drawn(
                        drawnNumber.toInt().toString()
                    )
                }
            }
        }
    }

    /**
     * The container is cleared first, so repeated emissions rebuild the row instead of appending
     * duplicate days.
     */
    private fun renderDailyStatus(potto: Potto) {
        context?.let { ctx ->
            requireView().findViewById<LinearLayout>(R.id.dailyStatusItemsContainer)
                .removeAllViews()
            potto.items.forEachIndexed { index, item ->
                val view = PottoDailyStatusItemView(ctx).apply {
                    setDate(item.date)
                    // A failed potto disables every day item, not just the undrawn ones.
                    isEnabled = !potto.failed
                    setDailyStatus(createDailyStatus(potto, index))
                }
                requireView().findViewById<LinearLayout>(R.id.dailyStatusItemsContainer)
                    .addView(view)
            }
            if (potto.failed) {
                requireView().findViewById<ImageView>(R.id.pottoBackground)
                    .setImageViewSaturation(0f)
            } else {
                requireView().findViewById<ImageView>(R.id.pottoBackground)
                    .setImageViewSaturation(1f)
            }

            // Status feedback appears on the first drawable render only; feedbackShown is never
            // reset in this fragment.
            if (potto.drawable && !feedbackShown) {
                popFeedbackHandler.notifyPottoStatus(
                    ctx,
                    requireView().findViewById<CoordinatorLayout>(R.id.snackbarLocation),
                    isAdded
                )
                feedbackShown = true
            }
        }
    }

    /**
     * Rewards, participation, impressions and reward requests need no handling on this screen.
     */
    override fun onRewarded(
        view: NativeAdView, ad: NativeAd, rewardResult: RewardResult
    ) {

    }

    override fun onParticipated(view: NativeAdView, ad: NativeAd) {

    }
    override fun onImpressed(view: NativeAdView, ad: NativeAd) {

    }

    /**
     * Rebinds the clicked ad and requests a draw with 2000 as the argument; the resulting number
     * reaches the drawn-number observer.
     */
    override fun onClicked(view: NativeAdView, ad: NativeAd) {
        pottoAdViewHolder.bind(ad)
        pottoViewModel.draw(2000)
    }

    override fun onRewardRequested(view: NativeAdView, ad: NativeAd) {

    }

    /**
     * No extra teardown; the observers are tied to the fragment's lifecycle, not its view's.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
