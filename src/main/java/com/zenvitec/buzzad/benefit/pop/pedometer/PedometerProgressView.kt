/*
 * Shows progress toward one step milestone as a ring, a max-count label and status text, in one of
 * three states. Setting milestone derives maxCount from its step, which rewrites the label and the
 * ring's maximum, and then re-runs updateProgress; setting count re-runs updateProgress alone.
 * updateProgress picks the state from the milestone's reached and rewarded flags, toggles the
 * views through updateStateViews, and last writes count into the ring. The remaining public
 * setters only restyle views of the inflated layout.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.theme.RewardIconView
import com.zenvitec.buzzresource.BuzzCircleProgressView
import com.zenvitec.pedometer.model.Milestone

class PedometerProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    enum class ProgressState {
        IN_PROGRESS,
        REWARD_AVAILABLE,
        COMPLETED
    }

    /**
     * Stored before maxCount changes so updateProgress reads the new milestone; a null milestone
     * gives a maximum of 0 and the in-progress state.
     */
    var milestone: Milestone? = null
        set(value) {
            field = value
            maxCount = value?.step?.toInt() ?: 0
            updateProgress()
        }

    /**
     * Each write refreshes the max label and ring maximum, so the ring's range is in place before
     * updateProgress writes the progress.
     */
    private var maxCount: Int = 0
        set(value) {
            field = value
            updateMaxProgress()
        }

    var count: Int = 0
        set(value) {
            field = value
            updateProgress()
        }

    /**
     * Written only at the end of updateStateViews; assigning it from outside changes no views.
     */
    var state = ProgressState.IN_PROGRESS

    /**
     * Property initializers set the fields without running their setters, so this call first syncs
     * the views to the in-progress state; the max label and ring maximum stay as inflated until
     * milestone is first set.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?)?.inflate(R.layout.benefit_pop_pedometer_progress_view, this)
        updateProgress()
    }

    private fun updateMaxProgress() {
        findViewById<TextView>(R.id.textMaxProgress).text = "$maxCount"
        findViewById<BuzzCircleProgressView>(R.id.circleProgressView).setProgressSettings(0, maxCount)
    }

    private fun updateProgress() {
        val milestone = this.milestone
        // Reached and rewarded gives COMPLETED; reached but not rewarded gives REWARD_AVAILABLE
        // with the max label swapped for the point icon; not reached, or no milestone, gives
        // IN_PROGRESS.
        if (milestone != null && milestone.reached) {
            if (milestone.rewarded) {
                updateStateViews(ProgressState.COMPLETED)
            } else {
                findViewById<TextView>(R.id.textMaxProgress).visibility = View.GONE
                findViewById<RewardIconView>(R.id.imageViewPointAvailable).visibility = View.VISIBLE
                updateStateViews(ProgressState.REWARD_AVAILABLE)
            }
        }
        else {
            findViewById<TextView>(R.id.textMaxProgress).visibility = View.VISIBLE
            findViewById<RewardIconView>(R.id.imageViewPointAvailable).visibility = View.GONE
            updateStateViews(ProgressState.IN_PROGRESS)
        }
        findViewById<BuzzCircleProgressView>(R.id.circleProgressView).progress = count
    }

    fun setMilestoneRewardIcon(milestoneRewardIcon: Int) {
        findViewById<RewardIconView>(R.id.imageViewPointAvailable).setImageResource(milestoneRewardIcon)
    }

    fun setProgressColor(colorProgress: Int, colorProgressGuide: Int) {
        findViewById<BuzzCircleProgressView>(R.id.circleProgressView).setProgressColor(colorProgress, colorProgressGuide)
    }

    fun setRewardAvailableBackground(rewardAvailableBackground: Int) {
        findViewById<TextView>(R.id.textRewardAvailable).setBackgroundResource(rewardAvailableBackground)
    }

    fun setRewardAvailableTextColor(colorRewardAvailableText: Int) {
        findViewById<TextView>(R.id.textRewardAvailable).setTextColor(colorRewardAvailableText)
    }

    private fun updateStateViews(progressState: ProgressState) {
        // Both labels are rebuilt on every state change from the milestone's point, 0 with no
        // milestone: a point of 10 gives "+10 " followed by the string resource.
        val milestoneTodo = "+" + (milestone?.point ?: 0) + " " + context.getString(R.string.pop_pedometer_milestone_todo)
        val milestoneSuccess = "+" + (milestone?.point ?: 0) + " " + context.getString(R.string.pop_pedometer_milestone_success)
        findViewById<TextView>(R.id.textInProgress).text = milestoneTodo
        findViewById<TextView>(R.id.textRewardAvailable).text = milestoneSuccess
        // Each branch sets all five views, so the outcome depends only on the state passed in, not
        // on the one shown before.
        when (progressState) {
            ProgressState.COMPLETED -> {
                // COMPLETED shows layoutCompleted and hides layoutCircleProgressView; the other
                // branches restore them.
                findViewById<RelativeLayout>(R.id.layoutCompleted).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.layoutCircleProgressView).visibility = View.GONE
                findViewById<TextView>(R.id.textCompleted).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textInProgress).visibility = View.GONE
                findViewById<TextView>(R.id.textRewardAvailable).visibility = View.GONE
            }
            ProgressState.REWARD_AVAILABLE -> {
                findViewById<RelativeLayout>(R.id.layoutCompleted).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layoutCircleProgressView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textCompleted).visibility = View.GONE
                findViewById<TextView>(R.id.textInProgress).visibility = View.GONE
                findViewById<TextView>(R.id.textRewardAvailable).visibility = View.VISIBLE
            }
            ProgressState.IN_PROGRESS -> {
                findViewById<RelativeLayout>(R.id.layoutCompleted).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layoutCircleProgressView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textCompleted).visibility = View.GONE
                findViewById<TextView>(R.id.textInProgress).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textRewardAvailable).visibility = View.GONE
            }
        }
        state = progressState
    }
}
