/*
 * Adds stored pedometer state to a message view. setPedometerInfo saves the step count and
 * milestones, then draws at once using the full durationInSeconds. The single-argument updateView
 * override redraws with those saved values and a new remaining-seconds count.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import com.zenvitec.pedometer.model.Milestone

abstract class PopPedometerMessageView(context: Context) : PopMessageView(context) {

    /**
     * These stay at 0 and null until setPedometerInfo is called.
     */
    private var currentStep:Long = 0L
    private var targetMilestone: Milestone? = null
    private var rewardableMilestone: Milestone? = null

    abstract fun updateView(
        currentStep: Long,
        targetMilestone: Milestone?,
        rewardableMilestone: Milestone?,
        remainSeconds: Int)

    fun setPedometerInfo(
        currentStep: Long,
        targetMilestone: Milestone?,
        rewardableMilestone: Milestone?) {

        this.currentStep = currentStep
        this.targetMilestone = targetMilestone
        this.rewardableMilestone = rewardableMilestone
        updateView(currentStep, targetMilestone, rewardableMilestone, durationInSeconds)
    }

    override fun updateView(remainSeconds: Int) {
        updateView(currentStep, targetMilestone, rewardableMilestone, remainSeconds)
    }
}
