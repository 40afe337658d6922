/*
 * Default pedometer preview view. The title shows either the points ready to claim or the steps
 * left to the next milestone, and the description counts down the seconds remaining.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.pedometer.model.Milestone

open class DefaultPopPedometerMessageView(context: Context) : PopPedometerMessageView(context) {

    /**
     * Inflation runs before the property initializers below, which look up views in the inflated
     * layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.bz_view_custom_pedometer_preview_message, this)
    }

    private val titleView: TextView = findViewById(R.id.textTitle)
    private val descriptionView: TextView = findViewById(R.id.textDescription)

    override fun getDurationInSeconds(): Int {
        return 5
    }

    override fun getMessage(): String {
        return titleView.text.toString()
    }

    override fun updateView(
        currentStep: Long,
        targetMilestone: Milestone?,
        rewardableMilestone: Milestone?,
        remainSeconds: Int) {
        // A rewardable milestone takes priority. Otherwise, a target of 8000 steps with 5500 taken
        // shows 2500. If the target is already reached, or both milestones are null, the title
        // keeps its previous text.
        rewardableMilestone?.let {
            titleView.text = context.getString(R.string.pop_pedometer_preview_done, it.point.toString())
        } ?: targetMilestone?.let {
            if (currentStep < it.step) {
                titleView.text = context.getString(R.string.pop_pedometer_preview_todo, (it.step - currentStep).toString())
            }
        }
        descriptionView.text = context.getString(R.string.bz_pop_message_view_description, remainSeconds)
    }
}
