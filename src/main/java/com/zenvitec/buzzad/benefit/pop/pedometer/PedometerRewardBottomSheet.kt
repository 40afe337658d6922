/*
 * Shows a full-screen reward dialog for the pedometer that reports whether the user's step count
 * has reached a milestone and hosts one native ad below that message. The step count and optional
 * milestone arrive as fragment arguments from newInstance and are read in onCreate. Attaching is
 * allowed only to a PopContentActivity; it injects dependencies, creates the view model,
 * subscribes to its ad and error LiveData, and starts loading the ad. onCreateView builds the ad
 * view holder that the observers and onParticipated later bind to, and onViewCreated fills in the
 * title, description and image tint from the step and milestone.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopNativeAdViewHolder
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzresource.setImageViewSaturation
import com.zenvitec.dagger.base.ViewModelFactory
import com.zenvitec.pedometer.model.Milestone
import javax.inject.Inject

class PedometerRewardBottomSheet : DialogFragment(), NativeAdView.OnNativeAdEventListener {

    /**
     * Steps walked so far; stays 0 when the fragment has no arguments.
     */
    private var step: Long = 0
    /**
     * Target to compare against; when null, onViewCreated leaves the title, description and image
     * as the layout defines them.
     */
    private var milestone: Milestone? = null

    @Inject
    lateinit var pedometerConfig: PedometerConfig

    /**
     * Created in onCreateView and later given each loaded ad to show.
     */
    private lateinit var pedometerAdViewHolder: DefaultPopNativeAdViewHolder

    lateinit var viewModel: PedometerRewardBottomSheetViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private fun initViewModel() {
        // The guard keeps a second attach from creating another view model and adding a second set
        // of observers.
        if (this::viewModel.isInitialized) return
        viewModel = ViewModelProvider(this, viewModelFactory).get(PedometerRewardBottomSheetViewModel::class.java)
        observeViewModel(viewModel)
    }

    private fun bindBottomSheetImage() {
        val pedometerImage = requireView().findViewById<ImageView>(R.id.imagePedometerReward)
        pedometerImage.setImageResource(pedometerConfig.bottomSheetImageResId)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The attributes are changed in place on the dialog's window, so no setAttributes call
        // follows; nothing happens if there is no dialog or window yet.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The check runs before injection, so a dialog attached to any other activity fails right
        // away.
        if (activity !is PopContentActivity) throw IllegalStateException("Activity is not PopContentActivity")

        // Injection has to come first, because initViewModel reads viewModelFactory and
        // bindBottomSheetImage reads pedometerConfig.
        BuzzAdPopInternal.getPedometerComponent().inject(this)
        initViewModel()
        viewModel.loadAd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        step = arguments?.getLong(KEY_STEP) ?: 0L
        milestone = arguments?.getParcelable(KEY_MILESTONE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.benefit_pop_pedometer_reward_bottom_sheet, container, false).also {
            // The ad holder is built only when a context is available, and its view is placed
            // inside the nativeAdContainer from the inflated layout.
            context?.let { context ->
                pedometerAdViewHolder = DefaultPopNativeAdViewHolder(context)
                pedometerAdViewHolder.setOnNativeAdListener(this)
                val adContainer = it.findViewById<ViewGroup>(R.id.nativeAdContainer)
                adContainer.addView(pedometerAdViewHolder.getView())
            }

        }
    }

    /**
     * When the user takes part in the ad, the same ad is bound again so the holder redraws its
     * current state.
     */
    override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) {
        pedometerAdViewHolder.bind(nativeAd)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindBottomSheetImage()
        milestone?.let {
            // Example: with step 7000 and a milestone of 10000, the else branch runs. The title
            // shows the to-do text, the description is formatted with 3000 remaining steps, and
            // the image is drawn at saturation 0, which shows it in grayscale. With step 10000 or
            // more, the success text shows the milestone's points, and the image gets full
            // saturation 1.
            if (step >= it.step) {
                requireView().findViewById<TextView>(R.id.textPedometerRewardTitle).text =
                    getString(R.string.pop_pedometer_dialog_success)
                requireView().findViewById<TextView>(R.id.textPedometerRewardDescription).text =
                    String.format(pedometerConfig.bottomSheetSuccessString, it.point.toString())
                requireView().findViewById<ImageView>(R.id.imagePedometerReward).apply {
                    setImageViewSaturation(1f)
                }
            } else {
                requireView().findViewById<TextView>(R.id.textPedometerRewardTitle).text =
                    getString(R.string.pop_pedometer_dialog_todo)
                requireView().findViewById<TextView>(R.id.textPedometerRewardDescription).text =
                    String.format(pedometerConfig.bottomSheetInProgressString, it.step - step)
                requireView().findViewById<ImageView>(R.id.imagePedometerReward).apply {
                    setImageViewSaturation(0f)
                }
            }
        }

        // Both the close button and a tap anywhere on the root view dismiss the dialog. Allowing
        // state loss means the dismiss still goes through after the activity has saved its state.
        requireView().findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dismissAllowingStateLoss()
        }

        requireView().findViewById<ConstraintLayout>(R.id.rootView).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    private fun observeViewModel(viewModel: PedometerRewardBottomSheetViewModel) {
        // The observers use the fragment itself as lifecycle owner, since they are registered from
        // onAttach. Each loaded ad makes the container visible and is then handed to the holder.
        viewModel.nativeAd.observe(this) { ad ->
            requireView().findViewById<FrameLayout>(R.id.nativeAdContainer).let { container ->
                container.visibility = View.VISIBLE
            }
            pedometerAdViewHolder.bind(ad)
        }

        // A load error hides the container but keeps its space in the layout. A null value is
        // skipped.
        viewModel.nativeAdError.observe(this) { error ->
            if (error == null) return@observe
            requireView().findViewById<FrameLayout>(R.id.nativeAdContainer).let { container ->
                container.visibility = View.INVISIBLE
            }
        }
    }

    override fun onClicked(view: NativeAdView, nativeAd: NativeAd) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) {
    }

    override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) {
    }

    override fun onRewarded(
        view: NativeAdView,
        nativeAd: NativeAd,
        nativeAdRewardResult: RewardResult
    ) {

    }

    companion object {
        val TAG = "PedometerRewardBottomSheet"
        val KEY_STEP = "KEY_STEP"
        val KEY_MILESTONE = "KEY_MILESTONE"

        @JvmStatic
        fun newInstance(step: Long, milestone: Milestone?) = PedometerRewardBottomSheet().also {
            it.arguments = Bundle().also { bundle ->
                bundle.putLong(KEY_STEP, step)
                milestone?.let { milestone ->
                    bundle.putParcelable(KEY_MILESTONE, milestone)
                }
            }
        }
    }
}
