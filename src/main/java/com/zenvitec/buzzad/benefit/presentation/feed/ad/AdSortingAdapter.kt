/*
 * Renders a single row of sort options, reward and discount, and remembers which one is chosen.
 * The chosen SortType lives in the adapter, so each bind redraws the row from it and re-attaches
 * the click handlers. A tap toggles an option, repaints both labels through their selected state,
 * then tells the listener. Text colors come from one ColorStateList built at construction, which
 * maps selected to the highlight color and any other state to the base text color.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.feed.R

class AdSortingAdapter(
    context: Context,
    textSelectedColorResId: Int?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class SortType {
        Reward, Discount, None
    }

    interface OnSortTypeSelectedListener {
        fun onSortTypeSelected(sortType: SortType)
    }

    /**
     * Only one listener is kept; setting another replaces it, and with none set, taps still change
     * the selection.
     */
    private var sortTypeSelectedListener: OnSortTypeSelectedListener? = null
    private var sortType: SortType = SortType.None
    private val textColorStateList: ColorStateList

    init {
        val adFilteringTextSelectedColor =
            textSelectedColorResId ?: R.color.bz_primary_base
        textColorStateList = createTextColorStateList(
            context,
            adFilteringTextSelectedColor,
            R.color.bz_text_base
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bz_view_feed_sort_options, parent, false)
        val sortByText = view.findViewById<TextView>(R.id.sortByText)
        // The sort-by label shares the color list but is never selected here, so it shows the base
        // color.
        sortByText.setTextColor(textColorStateList)
        view.findViewById<TextView>(R.id.rewardText).setTextColor(textColorStateList)
        view.findViewById<TextView>(R.id.discountText).setTextColor(textColorStateList)

        return object : RecyclerView.ViewHolder(view) {}
    }


    private fun updateSortViews(root: View) {
        val discountText = root.findViewById<TextView>(R.id.discountText)

        val rewardText = root.findViewById<TextView>(R.id.rewardText)

        // Exactly one label or neither is selected; the two are never selected together.
        when (sortType) {
            SortType.Discount -> {
                discountText.isSelected = true
                rewardText.isSelected = false
            }

            SortType.Reward -> {
                discountText.isSelected = false
                rewardText.isSelected = true
            }
            SortType.None -> {
                discountText.isSelected = false
                rewardText.isSelected = false
            }
        }
    }

    fun getCurrentSortType(): SortType = sortType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val root = holder.itemView
        val discountText = root.findViewById<TextView>(R.id.discountText)

        val rewardText = root.findViewById<TextView>(R.id.rewardText)
        updateSortViews(root)

        discountText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // isSelected is the tapped label's own state: with Discount chosen, tapping
                // Discount clears to None, while with Reward chosen, the same tap switches to
                // Discount.
                sortType = if (view.isSelected) SortType.None else SortType.Discount
                updateSortViews(root)
                // The listener runs after the views are repainted, and it also receives None when
                // a choice is cleared.
                sortTypeSelectedListener?.onSortTypeSelected(sortType)
            }
        })
        rewardText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                sortType = if (view.isSelected) SortType.None else SortType.Reward
                updateSortViews(root)
                sortTypeSelectedListener?.onSortTypeSelected(sortType)
            }
        })
    }

    override fun getItemCount(): Int {
        // Always one row, which holds the whole options bar.
        return 1
    }

    fun setOnSortTypeSelectedListener(onSortTypeSelectedListener: OnSortTypeSelectedListener) {
        this.sortTypeSelectedListener = onSortTypeSelectedListener
    }

    private fun createTextColorStateList(
        context: Context,
        selectedColorResId: Int,
        defaultColorResId: Int
    ): ColorStateList {
        val selectedColor = ContextCompat.getColor(context, selectedColorResId)
        val defaultColor = ContextCompat.getColor(context, defaultColorResId)
        // Order matters: ColorStateList takes the first matching spec, so selected views get the
        // highlight, and the negated entry covers every other state.
        return ColorStateList(
            arrayOf<IntArray>(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            ), intArrayOf(selectedColor, defaultColor)
        )
    }
}
