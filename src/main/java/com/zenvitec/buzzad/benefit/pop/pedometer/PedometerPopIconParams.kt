/*
 * Derives pedometer icon state on every property read from BuzzAdPopPedometer's live step count
 * and milestones; nothing is cached.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import com.zenvitec.pedometer.model.Milestone

class PedometerPopIconParams(
        val pedometerConfig: PedometerConfig
) {
    private val max = 10000

    val isRewardable: Boolean
        get() = milestones.any { it.reached && !it.rewarded }

    /**
     * Scales progress toward the next unreached, unrewarded milestone onto 0..max, for example
     * 2500 of 5000 steps gives 5000, and returns max when no such milestone remains.
     */
    val progress: Int
        get() {
            val currentGoal = milestones.firstOrNull { !it.reached && !it.rewarded }
            return currentGoal?.let {
                (step.toFloat() / currentGoal.step * max).toInt()
            }
                    ?: max
        }

    val maxProgress: Int
        get() = max

    val step: Long
        get() = BuzzAdPopPedometer.getStepCount()

    val milestones: List<Milestone>
        get() = BuzzAdPopPedometer.getMilestones()
}
