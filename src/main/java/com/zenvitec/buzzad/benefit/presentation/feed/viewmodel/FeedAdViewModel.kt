/*
 * Drives a paged ad feed screen: it loads feed items per category through FeedListItemLoader
 * instances, wraps them with a filter header and privacy footer, and publishes the result through
 * LiveData. Loading is tracked as a list of LoadSource entries (feed page, SDK ads, SDK banners,
 * HTML), and the loading flag is true while that list is non-empty. SDK banner states are kept per
 * NativeAd and recomputed whenever the item list changes. An empty-response error is raised only
 * after loading ends and itemsAvailable() finds nothing usable. Category switches cancel pending
 * loads and show the cached items of the chosen category's loader.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedListItemLoader
import com.zenvitec.buzzad.benefit.pop.presentation.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedSdkAdsLoader
import com.zenvitec.buzzad.benefit.presentation.feed.ad.ItemLoadingState
import com.zenvitec.buzzad.benefit.presentation.feed.blender.Blender
import com.zenvitec.buzzad.benefit.presentation.feed.category.CategoryType
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * ViewModel holding the feed's list items, per-category loaders and loading state.
 */
class FeedAdViewModel(
    private val context: Context,
    private val feedConfig: FeedConfig,
    private val privacyPolicyUseCase: PrivacyPolicyUseCase,
    private val sdkLoader: FeedSdkAdsLoader,
    private val defaultItemLoader: FeedListItemLoader,
    private val blender: Blender,
) : ViewModel() {
    /**
     * One loader per category; the default category maps to the shared defaultItemLoader so its
     * items survive, while other categories get fresh loaders on every initItemLoaders call.
     */
    private val categoryItemLoaders = mutableMapOf<CategoryType, FeedListItemLoader>()
    /**
     * Categories with a load in flight; loadCategory skips a category found here so one category
     * never runs two loads at once.
     */
    private val loadingCategories = mutableSetOf<CategoryType>()
    private val defaultCategory = CategoryType.ALL
    /**
     * Per-banner state keyed by NativeAd; entries are added as IDLE by updateLoadingState and
     * dropped only by reset.
     */
    private val itemLoadingStates = mutableMapOf<NativeAd, ItemLoadingState>()

    var currentCategory = defaultCategory

    val categoryList = CategoryType.values().asList()

    private var disposables = CompositeDisposable()

    val feedListItems = MutableLiveData<List<FeedListItem>>()
    val loading = MutableLiveData(false)
    /**
     * May hold duplicates: addLoadingType appends each time, so SDK_BANNER can appear several
     * times while banners load.
     */
    private val loadingTypes = MutableLiveData<MutableList<LoadSource>>(mutableListOf())
    val error = MutableLiveData<Throwable>()
    val totalReward = MutableLiveData<Int>()
    val changedSdkItemIndex = MutableLiveData<Int>()
    val loadIfSpaceAvailable = SingleLiveEvent<Void>()

    private enum class LoadSource {
        FEED_LIST_ITEM,
        SDK,
        SDK_BANNER,
        HTML,
    }

    /**
     * observeChanges runs first so the loading flag already follows loadingTypes when load() adds
     * FEED_LIST_ITEM.
     */
    init {
        observeChanges()
        initItemLoaders()

        // Reuses items the default loader already holds instead of fetching again.
        if (defaultItemLoader.feedListItems.isEmpty()) {
            load(false)
        } else {
            showItemsFrom(defaultItemLoader)
        }
    }

    /**
     * Sets an empty-response error if nothing is loading and no items are available.
     */
    private fun showEmptyErrorIfNeeded() {
        if (loading.value != true && !itemsAvailable()) {
            error.value = AdError(ApiException.ErrorType.EMPTY_RESPONSE)
        }
    }

    /**
     * Clears banner states before setting the list to null, because that assignment fires
     * updateLoadingState through the observer and would otherwise keep stale banners.
     */
    private fun reset() {
        itemLoadingStates.clear()
        defaultItemLoader.clear()
        feedListItems.value = null

        initItemLoaders()
        error.value = null
        loading.value = false
        loadingTypes.value = mutableListOf()
        sdkLoader.clear()
        clearPendingLoads()
    }

    /**
     * Disposing the pending subscriptions means their success or error callbacks never run;
     * clearing loadingCategories lets a later loadCategory start again for the same category.
     */
    private fun clearPendingLoads() {
        disposables.clear()
        disposables = CompositeDisposable()
        loadingTypes.value = mutableListOf()
        loadingCategories.clear()
    }

    /**
     * Walks backwards and returns the index of the last item that is not UiObjects, or -1 for a
     * null list or one holding only UiObjects.
     */
    private fun findLastUiObjectsIndex(): Int {
        val items = feedListItems.value ?: return -1
        items.listIterator(items.size).apply {
            while (hasPrevious()) {
                val item = previous()
                // index of the last item that is not a UiObjects entry
                if (item !is FeedListItem.UiObjects) {
                    return nextIndex()
                }
            }
        }
        return -1
    }

    private fun getCategoryTitles(): List<String> {
        return categoryList.map { context.getString(it.resourceId) }
    }

    /**
     * Both observers stay registered for the ViewModel's whole life; every change of the item list
     * re-evaluates banner loading.
     */
    private fun observeChanges() {
        feedListItems.observeForever {
            updateLoadingState()
        }
        loadingTypes.observeForever { types ->
            loading.value = types.isNotEmpty()
        }
    }

    private fun isSdkAdsFilled(): Boolean = sdkLoader.isAdnFilled

    /**
     * Returns whether all Native SDK banners have failed.
     */
    private fun isAllSdkBannersFailed(): Boolean =
        itemLoadingStates.values.all { it == ItemLoadingState.FAILED }

    /**
     * Also resets currentCategory to the default, so reset() always returns the feed to the
     * default tab.
     */
    private fun initItemLoaders() {
        categoryList.forEach { category ->
            if (category == defaultCategory) {
                categoryItemLoaders[category] = defaultItemLoader
            } else {
                categoryItemLoaders[category] =
                    FeedListItemLoader(
                        feedConfig,
                        blender,
                        true,
                    )
            }
        }
        currentCategory = defaultCategory
    }

    /**
     * Banner loading counts as active while any banner is LOADING; once none are, SDK_BANNER is
     * removed and the empty check runs, so the empty error can only appear after banner loading
     * stops.
     */
    private fun updateLoadingState() {
        // Register SDK banners not seen yet as idle
        feedListItems.value?.filterIsInstance<FeedListItem.SdkBanner>()?.let { sdkBannerAds ->
            for (item in sdkBannerAds) {
                if (!itemLoadingStates.containsKey(item.nativeAd)) {
                    itemLoadingStates[item.nativeAd] = ItemLoadingState.IDLE
                }
            }
        }
        if (itemLoadingStates.values.any { it == ItemLoadingState.LOADING }) {
            addLoadingType(LoadSource.SDK_BANNER)
        } else if (loadingTypes.value?.contains(LoadSource.SDK_BANNER) == true) {
            removeLoadingType(LoadSource.SDK_BANNER)
            showEmptyErrorIfNeeded()
        }
    }

    fun getSdkRenderer(nativeAd: NativeAd): SdkRenderer = sdkLoader.getSdkRenderer(nativeAd)

    fun isLoadAttemptedSdkAd(nativeAd: NativeAd): Boolean = sdkLoader.hasAdLoadAttempted(nativeAd)

    /**
     * Example: 3 native items, 2 SdkAd, 1 SdkBanner gives 3 >= 3 (covered); if ads are not filled
     * and the banner failed, the result is false. With 4 native items, coverage fails and the
     * result is true.
     */
    fun itemsAvailable(): Boolean {
        val nativeAdOrNullItems =
            feedListItems.value?.count {
                it !is FeedListItem.UiObjects && it !is FeedListItem.SdkBanner && it !is FeedListItem.SdkAd
            } ?: 0
        val sdkAdCount = feedListItems.value?.count { it is FeedListItem.SdkAd } ?: 0
        val sdkBannerAdCount = feedListItems.value?.count { it is FeedListItem.SdkBanner } ?: 0

        // Items are unavailable only when native items are outnumbered by SDK items,
        // SDK ads are not filled and all SDK banners have failed.
        val isNativeItemsCoveredBySdkItems =
            nativeAdOrNullItems <= 0 || sdkAdCount + sdkBannerAdCount >= nativeAdOrNullItems

        val isSdkAdsNotFilled = sdkAdCount <= 0 || !isSdkAdsFilled()

        val isSdkBannersAllFailed = sdkBannerAdCount <= 0 || isAllSdkBannersFailed()

        return !(isNativeItemsCoveredBySdkItems && isSdkAdsNotFilled && isSdkBannersAllFailed)
    }

    /**
     * Without privacy consent it only posts an error and loads nothing; with refresh it wipes all
     * state first, otherwise it appends to the current category.
     */
    fun load(refresh: Boolean) {
        if (!privacyPolicyUseCase.isAccepted) {
            error.value = AdError(IllegalStateException("Privacy Policy is not accepted"))
            return
        }

        if (refresh) {
            reset()
        }

        loadCategory(refresh)
    }

    /**
     * The SDK loader receives the list as it is now; a null list is passed as empty.
     */
    fun loadSdkAds() {
        addLoadingType(LoadSource.SDK)
        val value = feedListItems.value
        sdkLoader.loadAds(
            value ?: emptyList(),
            object : FeedSdkAdsLoader.SdkLoadEventListener {
                override fun onComplete() {
                    removeLoadingType(LoadSource.SDK)
                }

                override fun onNotifyItemChanged(itemIndex: Int) {
                    // The index from the listener is passed through unchanged for the view to
                    // refresh that row.
                    changedSdkItemIndex.value = itemIndex
                }

                // No-fill ends SDK loading like completion, but also checks whether the feed is
                // now empty.
                override fun onSdkAdsNoFill() {
                    removeLoadingType(LoadSource.SDK)
                    showEmptyErrorIfNeeded()
                }
            },
        )
    }

    /**
     * Pending loads belong to the old category and are cancelled before switching; the new
     * category's cached items are shown at once, and the view is told to load more if it has room.
     */
    fun onCategoryChanged(categoryType: CategoryType) {
        // not changed
        if (categoryType == currentCategory) {
            return
        }
        clearPendingLoads()
        currentCategory = categoryType
        error.value = null
        categoryItemLoaders[currentCategory]?.let { showItemsFrom(it) }
        loadIfSpaceAvailable.call()
    }

    override fun onCleared() {
        BuzzLog.i(TAG, "onCleared")
        super.onCleared()
        // Disposes every subscription added through loadCategory so no callback touches LiveData
        // after clearing.
        disposables.dispose()
    }

    fun onHtmlLoadFinished() {
        finishLoadingType(LoadSource.HTML)
    }

    fun onHtmlLoading() {
        addLoadingType(LoadSource.HTML)
    }

    /**
     * Example: a banner not yet registered, or already LOADING or FAILED, cannot move to LOADING;
     * any other state is stored as given.
     */
    fun setSdkBannerLoadingState(
        nativeAd: NativeAd,
        itemLoadingState: ItemLoadingState,
    ) {
        // Only an idle banner may switch to LOADING
        if (itemLoadingState != ItemLoadingState.LOADING ||
            itemLoadingStates[nativeAd] == ItemLoadingState.IDLE
        ) {
            itemLoadingStates[nativeAd] = itemLoadingState
        }
        updateLoadingState()
    }

    /**
     * With no items, findLastUiObjectsIndex gives -1, so any position counts as the last item
     * visible.
     */
    fun shouldAutoLoad(lastVisiblePosition: Int): Boolean {
        val isLoading = loading.value ?: false
        val isLastItemVisible = lastVisiblePosition >= findLastUiObjectsIndex()
        return feedConfig.isAutoLoadingEnabled &&
            !isLoading &&
            error.value == null &&
            isLastItemVisible
    }

    /**
     * Sums rewards from the default loader only, whatever category is shown.
     */
    fun updateTotalReward() {
        totalReward.value =
            defaultItemLoader.feedListItems.filterIsInstance<FeedListItem.NativeAdHolder>()
                .sumOf { it.nativeAd.availableReward }
    }

    /**
     * The category is captured up front so the callbacks clear the category that started the load,
     * even if currentCategory changes later.
     */
    private fun loadCategory(refresh: Boolean) {
        val category = currentCategory
        if (loadingCategories.contains(category)) {
            return
        }
        categoryItemLoaders[category]?.let { itemLoader ->
            loadingCategories.add(category)
            addLoadingType(LoadSource.FEED_LIST_ITEM)
            error.value = null
            val disposable =
                itemLoader
                    .load(
                        refresh,
                        buildRevenueTypeFilter(category),
                        null,
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // On success the loader's whole list is shown again, then the category and
                        // FEED_LIST_ITEM entry are released.
                        showItemsFrom(itemLoader)
                        loadingCategories.remove(category)
                        finishLoadingType(LoadSource.FEED_LIST_ITEM)
                    }, { error ->
                        BuzzLog.e(TAG, error.toString(), error)
                        // On failure the items loaded so far are still shown, alongside the error.
                        showItemsFrom(itemLoader)
                        this@FeedAdViewModel.error.value = error
                        loadingCategories.remove(category)
                        finishLoadingType(LoadSource.FEED_LIST_ITEM)
                    })
            disposables.add(disposable)
        }
    }

    /**
     * Removes one occurrence only, whereas removeLoadingType drops every entry of that type.
     */
    private fun finishLoadingType(type: LoadSource) {
        val list = loadingTypes.value?.toMutableList() ?: mutableListOf()
        list.remove(type)
        loadingTypes.value = list
    }

    /**
     * Drops every entry of the type, matching the repeated SDK_BANNER additions from
     * updateLoadingState.
     */
    private fun removeLoadingType(type: LoadSource) {
        val list = loadingTypes.value?.filter { it != type }?.toMutableList() ?: mutableListOf()
        loadingTypes.value = list
    }

    /**
     * Builds a new list each time: optional filter header with localized category titles, the
     * loader's items, then the privacy policy footer.
     */
    private fun buildItemList(feedItemList: List<FeedListItem>): MutableList<FeedListItem> {
        val itemList = mutableListOf<FeedListItem>()
        if (feedConfig.isFilterUiEnabled) {
            itemList.add(FeedListItem.Filter(getCategoryTitles()))
        }
        itemList.addAll(feedItemList)
        itemList.add(FeedListItem.PrivacyPolicy)
        return itemList
    }

    private fun showItemsFrom(feedListItemLoader: FeedListItemLoader) {
        val itemList = feedListItemLoader.feedListItems
        feedListItems.value = buildItemList(itemList)
        updateTotalReward()
    }

    /**
     * With the tab UI off no revenue filter is sent; the default category excludes CPS, other
     * categories request only their own revenue types.
     */
    private fun buildRevenueTypeFilter(category: CategoryType): String? {
        if (!feedConfig.isTabUiEnabled) {
            return null
        }

        return if (category == defaultCategory) {
            AdRevenueType.buildArrayStringExcludingType(AdRevenueType.CPS)
        } else {
            AdRevenueType.buildArrayString(*category.revenueTypes.toTypedArray())
        }
    }

    /**
     * Copies the list before appending so the LiveData gets a new value and its observer
     * recomputes the loading flag.
     */
    private fun addLoadingType(type: LoadSource) {
        val list = loadingTypes.value?.toMutableList() ?: mutableListOf()
        list.add(type)
        loadingTypes.value = list
    }

    companion object {
        private const val TAG = "FeedAdViewModel"
    }
}
