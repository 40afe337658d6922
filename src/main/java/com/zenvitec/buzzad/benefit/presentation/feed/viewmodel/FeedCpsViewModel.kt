/*
 * Drives a category-filtered feed of ads requested with the CPS revenue type. On creation it
 * fetches category names and maps each one to an item loader: the "all" category shares the
 * injected default loader, and every other category gets its own. It then loads or republishes the
 * first page. load and onCategoryChanged pick the loader for currentCategory and run its request
 * on an IO thread; back on the main thread, publishItems wraps that loader's items with header
 * rows into feedListItems. The fields currentCategory, loadingCategories and disposables are
 * shared, and switching category disposes every pending request.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.FetchCpsCategoryUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedListItemLoader
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.pop.presentation.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.feed.blender.CpsBlender
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.lib.BuzzLog
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FeedCpsViewModel(
    context: Context,
    private val feedConfig: FeedConfig,
    private val cpsCategoryUseCase: FetchCpsCategoryUseCase,
    private val privacyPolicyUseCase: PrivacyPolicyUseCase,
    private val defaultItemLoader: FeedListItemLoader
) : ViewModel() {

    /**
     * Filled by fetchCategories; for a category with no entry here, loadCurrentCategory does
     * nothing.
     */
    private val itemLoaders = mutableMapOf<String, FeedListItemLoader>()
    /**
     * Categories with a request in flight, so a repeated load of a busy category is dropped; the
     * loading flag stays true until this set is empty.
     */
    private val loadingCategories = linkedSetOf<String>()
    /**
     * A var because clearDisposables swaps in a fresh instance after clearing.
     */
    private var disposables = CompositeDisposable()
    private val allCategory = context.getString(R.string.bz_feed_category_all)
    var currentCategory = allCategory
    private val categories = mutableListOf<String>()

    val categoryData = MutableLiveData<List<String>>()
    val feedListItems = MutableLiveData<List<FeedListItem>>()
    val spotlightedAds = MutableLiveData<List<NativeAd>>()
    val loading = MutableLiveData(false)
    val error = MutableLiveData<AdError>()
    val totalReward = MutableLiveData<Int>()
    val loadIfSpaceAvailable = SingleLiveEvent<Void>()

    init {
        // fetchCategories calls onComplete on both its success and failure paths, so the initial
        // load runs either way.
        disposables.add(fetchCategories().subscribe({
            loadInitialItems()
        }, {
            loadInitialItems()
        }))
    }

    private fun loadCurrentCategory(refresh: Boolean) {
        val category = currentCategory
        if (loadingCategories.contains(category)) {
            return
        }

        val targetItemLoader = itemLoaders[category]
        if (targetItemLoader != null) {
            loadingCategories.add(category)
            loading.value = true
            error.value = null

            disposables.add(
                targetItemLoader
                    .load(refresh, buildRevenueTypeArg(), if (currentCategory != allCategory) currentCategory else null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A result is published only if the user is still on the category it was
                        // requested for.
                        if (currentCategory == category) {
                            publishItems(targetItemLoader)
                        }
                        loadingCategories.remove(category)
                        loading.value = loadingCategories.isNotEmpty()
                    }, {
                        BuzzLog.e("FeedCpsViewModel", "", it)
                        // On failure the loader's existing items are still published, so earlier
                        // pages stay visible next to the error.
                        publishItems(targetItemLoader)
                        error.value = AdError(it)
                        loadingCategories.remove(category)
                        loading.value = loadingCategories.isNotEmpty()
                    })
            )
        }
    }

    /**
     * Returns to the all category and empties the default loader and the shown list. The category
     * refetch is never added to disposables, so clearDisposables below does not cancel it.
     */
    private fun resetFeed() {
        currentCategory = allCategory
        defaultItemLoader.clear()
        feedListItems.value = null
        fetchCategories().subscribe({}, {})

        error.value = null
        loading.value = false
        clearDisposables()
    }

    /**
     * Also forgets in-flight categories, so a later load is not blocked by a request that was just
     * disposed.
     */
    private fun clearDisposables() {
        disposables.clear()
        disposables = CompositeDisposable()
        loadingCategories.clear()
    }

    private fun countContentItems(): Int {
        val contents = feedListItems.value ?: emptyList()

        return contents.filterNot {
            it is FeedListItem.UiObjects
        }.size
    }

    /**
     * Walks backward to the last row that is not UiObjects and returns its index. For example, if
     * row 3 is UiObjects and row 2 is not, the result is 2. Returns -1 for a null list or one made
     * only of UiObjects.
     */
    private fun indexAfterLastUiObjects(): Int {
        val contents = feedListItems.value ?: return -1

        val reversed = contents.listIterator(contents.size)
        while (reversed.hasPrevious()) {
            if (reversed.previous() !is FeedListItem.UiObjects) {
                return reversed.nextIndex()
            }
        }
        return -1
    }

    private fun loadInitialItems() {
        // Reuses items the default loader already holds instead of requesting them again.
        if (defaultItemLoader.feedListItems.isEmpty()) {
            load(false)
        } else {
            publishItems(defaultItemLoader)
        }
    }

    /**
     * Sets loading when subscribed and clears it in both outcomes.
     */
    private fun fetchCategories(): Completable {
        return Completable.create { emitter ->
            loading.value = true

            cpsCategoryUseCase.invoke()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Each success builds new loaders for every non-all category, discarding items
                    // those categories had loaded.
                    categories.clear()
                    categories.add(allCategory)
                    categories.addAll(it)

                    categories.forEach { category ->
                        if (category == allCategory) {
                            itemLoaders[category] = defaultItemLoader
                        } else {
                            itemLoaders[category] = FeedListItemLoader(feedConfig, CpsBlender(), true)
                        }
                    }

                    categoryData.value = categories
                    currentCategory = allCategory

                    loading.value = false

                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }, {
                    // On failure only the all category is listed, but itemLoaders keeps any
                    // entries from an earlier success.
                    categories.clear()
                    categories.add(allCategory)
                    currentCategory = allCategory
                    itemLoaders[currentCategory] = defaultItemLoader

                    loading.value = false

                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                })
        }
    }

    fun itemsAvailable(): Boolean {
        return countContentItems() > 0
    }

    fun load(refresh: Boolean) {
        // Nothing is requested until the privacy policy is accepted; the refusal is reported
        // through error.
        if (!privacyPolicyUseCase.isAccepted()) {
            error.value = AdError(IllegalStateException("Privacy Policy is not accepted"))
            return
        }

        if (refresh) {
            resetFeed()
        }

        loadCurrentCategory(refresh)
    }

    fun onCategoryChanged(category: String) {
        if (category == currentCategory) return

        // Cancels the old category's requests so they cannot publish after the switch.
        clearDisposables()
        loading.value = false

        currentCategory = category
        error.value = null

        // Shows what the new category's loader already holds without requesting more; the UI can
        // then decide to load.
        itemLoaders[category]?.let {
            publishItems(it)
        }

        // Asks the UI to check whether the list leaves free space and load more.
        loadIfSpaceAvailable.call()
    }

    override fun onCleared() {
        BuzzLog.i("FeedCpsViewModel", "onCleared")

        super.onCleared()

        disposables.clear()
    }

    /**
     * Loading starts once the last visible position reaches the last content row. When there is no
     * content row the index is -1, so any position passes.
     */
    fun shouldAutoLoad(lastVisiblePosition: Int): Boolean {
        return feedConfig.isAutoLoadingEnabled &&
                !(loading.value ?: false) &&
                (error.value == null) &&
                (lastVisiblePosition >= indexAfterLastUiObjects())
    }

    fun updateTotalReward() {
        // Sums availableReward over the default loader's ad rows only, whatever category is shown.
        totalReward.value = defaultItemLoader.feedListItems.filterIsInstance<FeedListItem.NativeAdHolder>().sumBy {
            it.nativeAd.availableReward
        }
    }

    private fun publishItems(feedListItemLoader: FeedListItemLoader) {
        // A null product counts as not spotlighted.
        val currentSpotlightedAds = feedListItemLoader.feedListItems.filterIsInstance<FeedListItem.NativeAdHolder>().filter {
            it.nativeAd.ad.product?.isSpotlighted ?: false
        }.map { it.nativeAd }

        // Row order: optional Filter, optional Spotlight, Sort, the loader's items, then
        // PrivacyPolicy.
        val items = mutableListOf<FeedListItem>().apply {
            if (feedConfig.isFilterUiEnabled) {
                add(FeedListItem.Filter(categories))
            }

            // The Spotlight row needs at least two spotlighted ads.
            if (currentSpotlightedAds.size > 1) {
                add(FeedListItem.Spotlight)
            }

            add(FeedListItem.Sort)
            addAll(feedListItemLoader.feedListItems)
            add(FeedListItem.PrivacyPolicy)
        }

        feedListItems.value = items
        spotlightedAds.value = currentSpotlightedAds

        updateTotalReward()
    }

    private fun buildRevenueTypeArg(): String {
        // The revenue-type argument always holds CPS alone.
        return AdRevenueType.buildArrayString(*arrayOf(AdRevenueType.CPS))
    }

    companion object
}
