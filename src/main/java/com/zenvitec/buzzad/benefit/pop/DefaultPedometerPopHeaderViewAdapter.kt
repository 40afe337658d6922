/*
 * Builds the pedometer header shown above the pop feed. createView inflates the outer header, and
 * setUpHeader then either hides the pedometer area or, in pedometer pop mode, inflates the inner
 * header, binds its views into lateinit fields, wires the two click targets and fills progress and
 * steps. It then styles those views from buildPopHeaderConfig. The event listener refreshes the
 * same views through updatePedometerStat whenever steps or milestones change.
 */
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer
import com.zenvitec.buzzresource.BuzzCircleProgressView
import com.zenvitec.pedometer.model.Milestone

open class DefaultPedometerPopHeaderViewAdapter : PedometerPopHeaderViewAdapter() {

    /**
     * All of these are assigned only by setUpHeader in pedometer pop mode, so reading them before
     * createView or in another mode throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutSteps: ViewGroup
    private lateinit var pedometerStepCountDescription: TextView
    private lateinit var textStepCount: TextView
    private lateinit var pedometerInProgressDescription: TextView
    private lateinit var pedometerRewardableDescription: TextView
    private lateinit var buzzCircleProgressView: BuzzCircleProgressView
    private lateinit var buzzCircleProgressViewIcon: ImageView
    private lateinit var pedometerInProgressDescriptionIcon: ImageView
    private lateinit var pedometerDashboardBoundary: ImageView
    private lateinit var pedometerDescription: ViewGroup
    private lateinit var pedometerInProgress: ViewGroup
    private lateinit var pedometerRewardable: ViewGroup

    private fun setUpHeader(context: Context, parent: ViewGroup, view: View) {
        // Inflated without attaching, so it takes its layout params from parent but is added to
        // pedometerLayout inside view further down.
        val pedometerHeaderView = LayoutInflater
            .from(context)
            .inflate(R.layout.bz_pop_view_pedometer_pop_header_view, parent, false)
        val pedometerLayout = view.findViewById<ViewGroup>(R.id.pedometerLayout)

        if (popConfig.popMode == PopConfig.PopMode.PEDOMETER_POP) {
            pedometerLayout.visibility = View.VISIBLE

            layoutSteps = pedometerHeaderView.findViewById(R.id.layoutSteps)
            layoutSteps.setOnClickListener { navigateToPedometerHistory() }

            pedometerStepCountDescription = pedometerHeaderView.findViewById(R.id.pedometerStepCountDescription)
            textStepCount = pedometerHeaderView.findViewById(R.id.textStepCount)
            // This first value comes from BuzzAdPopPedometer but is overwritten with
            // pedometerPopIconParams.step by the updatePedometerStat call below.
            textStepCount.text = BuzzAdPopPedometer.getStepCount().toString()

            buzzCircleProgressView = pedometerHeaderView.findViewById(R.id.buzzCircleProgressView)
            // The range runs from 0 to maxProgress, so with maxProgress 100 and progress 40 the
            // circle sits at 40 percent of its range.
            buzzCircleProgressView.setProgressSettings(0, pedometerPopIconParams.maxProgress)
            buzzCircleProgressView.setProgress(pedometerPopIconParams.progress)

            buzzCircleProgressViewIcon = pedometerHeaderView.findViewById(R.id.buzzCircleProgressViewIcon)
            pedometerInProgressDescriptionIcon = pedometerHeaderView.findViewById(R.id.pedometerInProgressDescriptionIcon)

            pedometerDescription = pedometerHeaderView.findViewById(R.id.pedometerDescription)
            pedometerDescription.setOnClickListener { navigateToPedometer() }

            pedometerInProgress = pedometerHeaderView.findViewById(R.id.pedometerInProgress)
            pedometerRewardable = pedometerHeaderView.findViewById(R.id.pedometerRewardable)

            pedometerInProgressDescription = pedometerHeaderView.findViewById(R.id.pedometerInProgressDescription)
            pedometerRewardableDescription = pedometerHeaderView.findViewById(R.id.pedometerRewardableDescription)
            pedometerDashboardBoundary = pedometerHeaderView.findViewById(R.id.pedometerDashboardBoundary)

            // Every field must be bound before the two calls below, because both read them.
            pedometerLayout.addView(pedometerHeaderView)

            updatePedometerStat()
            // applyHeaderConfig checks the pop mode again, so on this path it always applies the
            // styling.
            applyHeaderConfig(view)
        } else {
            pedometerLayout.visibility = View.GONE
        }
    }

    /**
     * Open hook that subclasses override to change texts, colors and icons. The default returns
     * the builder's defaults and is called once per applyHeaderConfig with the header view's
     * context.
     */
    open fun buildPopHeaderConfig(context: Context): PedometerPopHeaderConfig {
        return PedometerPopHeaderConfig.Builder(context).build()
    }

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.bz_view_pop_pedometer_feed_header, parent, false
            )
        setUpHeader(context, parent, view)
        return view
    }

    /**
     * Each read of this property creates a new listener object. Each callback ignores its argument
     * and redraws from pedometerPopIconParams.
     */
    override val popPedometerHeaderEventListener: PopPedometerHeaderEventListener
        get() {
        return object : PopPedometerHeaderEventListener {
            override fun onMilestoneReached(milestones: List<Milestone>) {
                updatePedometerStat()
            }

            override fun onMilestoneUpdated(milestones: List<Milestone>) {
                updatePedometerStat()
            }

            override fun onStepChanged(step: Long) {
                updatePedometerStat()
            }
        }
    }

    /**
     * Shows exactly one of the in-progress and rewardable panels, chosen by isRewardable, then
     * syncs the circle and step text. Calling it outside pedometer pop mode throws because the
     * fields are unset.
     */
    fun updatePedometerStat() {
        if (pedometerPopIconParams.isRewardable) {
            pedometerInProgress.visibility = View.GONE
            pedometerRewardable.visibility = View.VISIBLE
        } else {
            pedometerInProgress.visibility = View.VISIBLE
            pedometerRewardable.visibility = View.GONE
        }

        buzzCircleProgressView.setProgress(pedometerPopIconParams.progress)
        textStepCount.text = pedometerPopIconParams.step.toString()
    }

    private fun applyHeaderConfig(view: View) {
        if (popConfig.popMode == PopConfig.PopMode.PEDOMETER_POP) {
            val context = view.context
            // A fresh config is built on every call, so overrides of buildPopHeaderConfig take
            // effect each time the header is set up.
            val popHeaderConfig = buildPopHeaderConfig(context)
            pedometerStepCountDescription.text = popHeaderConfig.stepCountDescription
            buzzCircleProgressView.setProgressColor(popHeaderConfig.progressChartColor, popHeaderConfig.progressChartGuideColor)
            buzzCircleProgressViewIcon.setImageResource(popHeaderConfig.progressIconResId)
            pedometerInProgressDescriptionIcon.setImageResource(popHeaderConfig.descriptionIconResId)
            pedometerInProgressDescription.text = popHeaderConfig.inProgressDescription
            pedometerRewardableDescription.text = popHeaderConfig.rewardableDescription
            pedometerDashboardBoundary.setImageResource(popHeaderConfig.dashboardBoundaryImageResId)
        }
    }
}
