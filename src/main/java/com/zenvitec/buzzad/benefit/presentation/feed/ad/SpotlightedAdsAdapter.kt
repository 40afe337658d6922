/*
 * Shows a list of native ads as one horizontally scrolling row inside an outer list, with a button
 * that opens the lowest-price dialog. The outer adapter has at most one item; the ads live in an
 * inner ListAdapter that hands view creation and binding to the given AdsAdapter and sets each
 * item's width to a share of the inner list's width. setAds feeds the inner list, and its
 * completion callback refreshes the outer row. Binding the row attaches a one-shot layout listener
 * to the inner list that, after its first layout, asks the UiRefresher to refresh the bound
 * position.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedLowestPriceDialog
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

class SpotlightedAdsAdapter(
    private val unitId: String,
    private val adsAdapter: AdsAdapter<*>,
    private val fragmentManager: FragmentManager,
    private val refresher: UiRefresher) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Inner adapter for the horizontal list; creation and binding are delegated to adsAdapter,
     * which must produce NativeAdViewHolder instances for the cast below to hold.
     */
    private val wrapperListAdapter =
        object : ListAdapter<NativeAd, AdsAdapter.NativeAdViewHolder>(
            object : DiffUtil.ItemCallback<NativeAd>() {
                // Identity and contents are both judged by equals, so an ad that compares equal to
                // its old entry is neither moved nor rebound by the diff.
                override fun areItemsTheSame(oldItem: NativeAd, newItem: NativeAd): Boolean = oldItem == newItem

                override fun areContentsTheSame(oldItem: NativeAd, newItem: NativeAd): Boolean = oldItem == newItem
            }
        ) {
            // The listener is handed to adsAdapter, which does the binding for this inner list.
            fun setOnNativeAdEventListener(listener: NativeAdView.OnNativeAdEventListener) {
                adsAdapter.setOnNativeAdEventListener(listener)
            }

            override fun onBindViewHolder(holder: AdsAdapter.NativeAdViewHolder, position: Int) {
                adsAdapter.onBindViewHolder(holder, getItem(position))
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): AdsAdapter.NativeAdViewHolder {
                // The cast throws ClassCastException if adsAdapter returns any other holder type.
                val holder = adsAdapter.onCreateViewHolder(parent, viewType) as AdsAdapter.NativeAdViewHolder

                adjustItemWidth(holder.itemView, parent)
                return holder
            }
        }

    /**
     * Created in onCreateViewHolder, attached in attachRecyclerView and set to null after its
     * first call, so a later bind of the same holder finds null and attaches nothing.
     */
    private var layoutChangedListener: View.OnLayoutChangeListener? = null
    /**
     * Set on each bind and consumed by the layout listener; null means no refresh is pending.
     */
    private var pendingPosition: Int? = null

    /**
     * The outer row exists only with two or more ads: 0 or 1 ad gives 0 items, 2 or more give 1.
     */
    override fun getItemCount(): Int = if (wrapperListAdapter.itemCount <= 1) 0 else 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Stored before attaching so the listener added in attachRecyclerView can report this
        // position after the first layout.
        pendingPosition = position
        val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.spotlightedItemsList)
        recyclerView.let { attachRecyclerView(it) }
        holder.itemView.let { bindMoreButton(it) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layout = R.layout.bz_view_feed_spotlighted_list
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // A fresh one-shot listener for each created holder; binding attaches it to that holder's
        // inner list.
        layoutChangedListener = createLayoutChangeListener()
        return object : RecyclerView.ViewHolder(view) {}
    }

    fun setAds(nativeAds: List<NativeAd>) {
        // The outer row comes and goes with the list's size, so it is refreshed once the list is in.
        wrapperListAdapter.submitList(nativeAds) { notifyDataSetChanged() }
    }

    fun setOnNativeAdEventListener(listener: NativeAdView.OnNativeAdEventListener) {
        wrapperListAdapter.setOnNativeAdEventListener(listener)
    }

    interface UiRefresher {
        fun onUiRefreshNeeded(position: Int)
    }

    private fun attachRecyclerView(recyclerView: RecyclerView) {
        // A new horizontal LinearLayoutManager is set on every bind; initialPrefetchItemCount lets
        // the outer list prefetch two inner items when this nested list comes into view.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false).apply {
            initialPrefetchItemCount = 2
        }
        recyclerView.adapter = wrapperListAdapter

        layoutChangedListener?.let {
            recyclerView.addOnLayoutChangeListener(it)
        }
    }

    // One-shot listener: after the first layout, asks for a refresh of the bound position
    private fun createLayoutChangeListener(): View.OnLayoutChangeListener {
        return object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing itself first keeps later layouts of the same view from firing it again.
                view?.removeOnLayoutChangeListener(this)
                layoutChangedListener = null
                // The position is cleared after the request, so a second call cannot refresh it
                // again.
                pendingPosition?.let {
                    refresher.onUiRefreshNeeded(it)
                    pendingPosition = null
                }
            }
        }
    }

    private fun bindMoreButton(parent: View) {
        parent.findViewById<View>(R.id.lowestPriceMoreButton)
            .setOnClickListener {
                // Each click records a feed click event for this unit before the dialog is shown.
                FeedEventTracker(unitId).trackEvent(
                    eventType = FeedEventTracker.EventType.FEED_CLICK,
                    eventName = FeedEventTracker.EventName.LOWEST_PRICE_GUARANTEED
                )

                FeedLowestPriceDialog().apply {
                    show(this@SpotlightedAdsAdapter.fragmentManager, "om.zenvitec.buzzad.benefit.presentation.feed.FeedLowestPriceDialog")
                }
            }
    }

    // Items take a fixed share of the parent's width
    private fun adjustItemWidth(itemView: View, parent: ViewGroup) {
        // Example: an inner list 1000 px wide gives items 900 px wide, leaving 100 px of the row
        // for the next item.
        itemView.layoutParams = itemView.layoutParams.apply {
            width = (parent.width * ITEM_WIDTH_RATIO).toInt()
        }
        itemView.requestLayout()
    }

    companion object {
        private const val ITEM_WIDTH_RATIO = 0.9
    }
}
