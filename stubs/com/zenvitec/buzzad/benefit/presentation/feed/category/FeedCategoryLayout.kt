/*
 * Stand-in for the com.zenvitec reward SDK's feed category bar (the SDK's feed views are not in the
 * tree): one row of the categories' titles; a tap selects that category and tells the listener.
 * Only the members the feed's category adapter calls.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.category

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

class FeedCategory(val title: String)

interface OnCategoryChangedListener {
    fun onCategoryChanged(category: FeedCategory)
}

class FeedCategoryLayout(context: Context) : LinearLayout(context) {
    private var categories: List<FeedCategory> = emptyList()
    private var textColors: ColorStateList? = null
    private var backgroundColors: ColorStateList? = null
    private var listener: OnCategoryChangedListener? = null

    init {
        orientation = HORIZONTAL
    }

    fun setCategoryColorStateList(colors: ColorStateList) {
        textColors = colors
    }

    fun setBackgroundColorStateList(colors: ColorStateList) {
        backgroundColors = colors
    }

    /** The bar is one row of the list, shown while there are categories. */
    fun getItemCount(): Int = if (categories.isEmpty()) 0 else 1

    /** Shows the categories with the first one selected. */
    fun setCategories(categories: List<FeedCategory>) {
        this.categories = categories
        removeAllViews()
        categories.forEachIndexed { index, category ->
            addView(TextView(context).apply {
                text = category.title
                gravity = Gravity.CENTER
                textColors?.let { setTextColor(it) }
                backgroundColors?.let { background = backgroundOf(it) }
                isSelected = index == 0
                setOnClickListener { select(index) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setOnCategoryChangedListener(listener: OnCategoryChangedListener) {
        this.listener = listener
    }

    private fun select(index: Int) {
        if (getChildAt(index).isSelected) return
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == index
        }
        listener?.onCategoryChanged(categories[index])
    }

    private fun backgroundOf(colors: ColorStateList) = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_selected), ColorDrawable(colors.getColorForState(intArrayOf(android.R.attr.state_selected), 0)))
        addState(intArrayOf(), ColorDrawable(colors.getColorForState(intArrayOf(), colors.defaultColor)))
    }
}
