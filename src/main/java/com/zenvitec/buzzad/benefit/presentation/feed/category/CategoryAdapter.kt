/*
 * A RecyclerView adapter whose rows are all one FeedCategoryLayout, built once with selected and
 * default colours for its text and background. Categories and the change listener are passed
 * straight to that layout. The item count comes from the layout, and binding does nothing because
 * the layout keeps its own state.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.category

import android.content.Context
import android.content.res.ColorStateList
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class CategoryAdapter(context: Context,
                      @ColorRes private val textSelectedColorResId: Int,
                      @ColorRes private val textDefaultColorResId: Int,
                      @ColorRes private val backgroundSelectedColorResId: Int,
                      @ColorRes private val backgroundDefaultColorResId: Int
): RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    private val categoryLayout = FeedCategoryLayout(context).apply {
        setCategoryColorStateList(createColorStateList(context, textSelectedColorResId, textDefaultColorResId))
        setBackgroundColorStateList(createColorStateList(context, backgroundSelectedColorResId, backgroundDefaultColorResId))
    }

    /**
     * Builds a two-state list: state_selected maps to the selected colour, and the negated
     * attribute (not selected) maps to the default one. Both ids are resolved to colours through
     * ContextCompat. A selected item takes the first colour and any other item takes the second.
     */
    private fun createColorStateList(
        context: Context,
        @ColorRes selectedColorResId: Int,
        @ColorRes defaultColorResId: Int
    ): ColorStateList {
        val selectedColor =
            ContextCompat.getColor(context, selectedColorResId)

        val defaultColor =
            ContextCompat.getColor(context, defaultColorResId)

        return ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            ),
            intArrayOf(selectedColor, defaultColor)
        )
    }

    override fun getItemCount(): Int = categoryLayout.getItemCount()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The single category layout is reused, so detach it from any previous parent first
        categoryLayout.parent?.let {
            (it as ViewGroup).removeView(categoryLayout)
        }
        // The holder only wraps the shared layout. It is an anonymous subclass because
        // RecyclerView.ViewHolder is abstract.
        return object : RecyclerView.ViewHolder(categoryLayout) {

        }
    }

    fun setCategories(categories: List<FeedCategory>) = categoryLayout.setCategories(categories)

    fun setOnCategoryChangedListener(onCategoryChangedListener: OnCategoryChangedListener) =
        categoryLayout.setOnCategoryChangedListener(onCategoryChangedListener)
}
