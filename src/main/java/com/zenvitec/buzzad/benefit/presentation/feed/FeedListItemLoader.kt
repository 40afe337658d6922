/*
 * Produces feed pages by starting an ads request and, when articles are enabled, an articles
 * request, whose callbacks fill shared local results. Every callback calls dispatchLoadResult,
 * which waits until each active request has finished, then blends the results, appends them to
 * feedListItems and settles all pending subscribers at once. Subscriptions made during a load only
 * join the pending list, so one round of requests serves them all.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleLoader
import com.zenvitec.buzzad.benefit.presentation.common.CompatibilityChecker
import com.zenvitec.buzzad.benefit.presentation.feed.blender.Blender
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem
import io.reactivex.Single
import io.reactivex.SingleEmitter

/**
 * Loads ads and, when enabled, articles in parallel, blends them and appends the result to the
 * accumulated list that feedListItems holds.
 */
class FeedListItemLoader(
    private val feedConfig: FeedConfig,
    private val blender: Blender,
    private val disableArticles: Boolean = false,
    private var adsLoader: AdsLoader,
    private var articlesLoader: NativeArticleLoader
) {
    /**
     * Creates default ads and articles loaders for the configured unit ID.
     */
    constructor(
        feedConfig: FeedConfig,
        blender: Blender,
        disableArticles: Boolean = false
    ) : this(feedConfig, blender, disableArticles, AdsLoader(feedConfig.unitId), NativeArticleLoader(feedConfig.unitId))

    /**
     * True from the start of a load until dispatchLoadResult settles it, and while true, new
     * subscriptions wait for the current result.
     */
    private var loading: Boolean = false

    var feedListItems: MutableList<FeedListItem> = mutableListOf()
        private set

    private val isArticlesEnabled: Boolean
        get() = feedConfig.isArticlesEnabled && !disableArticles

    private val pendingEmitters: MutableList<SingleEmitter<List<FeedListItem>>> = mutableListOf()

    /**
     * Fresh loaders drop any request state the old ones held, and the list is emptied in place, so
     * holders of the current list see it empty.
     */
    fun clear() {
        adsLoader = AdsLoader(feedConfig.unitId)
        articlesLoader = NativeArticleLoader(feedConfig.unitId)
        feedListItems.clear()
    }

    fun load(refresh: Boolean, revenueType: String?, campaignId: String?): Single<List<FeedListItem>> {
        return Single.create<List<FeedListItem>> { emitter ->
            pendingEmitters.add(emitter)
            // A refresh asked for here while another load runs is not applied, and this subscriber
            // gets the in-flight result.
            if (loading) {
                return@create
            }
            loading = true

            // Written by both listeners, and each callback passes the current values, so only the
            // dispatch that finds every active request finished completes.
            var loadedAds: List<Ad>? = null
            var articles: List<NativeArticle>? = null
            var adLoadError: AdError? = null
            var articleLoadError: AdError? = null
            if (refresh) {
                clear()
            }

            // The ad count is left null while articles ask for PAGE_SIZE items, and refresh,
            // revenue type and campaign ID go straight into the request.
            adsLoader.load(
                object : AdsLoader.OnAdsLoadedListener {
                    override fun onAdsLoaded(ads: Collection<Ad>) {
                        // An empty ad collection is routed through onError as an EMPTY_RESPONSE
                        // error.
                        if (ads.isEmpty()) {
                            onError(
                                AdError(ApiException.ErrorType.EMPTY_RESPONSE)
                            )
                            return
                        }

                        loadedAds = ads.toList()
                        dispatchLoadResult(loadedAds, articles, adLoadError, articleLoadError)
                    }

                    override fun onError(exception: AdError) {
                        adLoadError = exception
                        dispatchLoadResult(loadedAds, articles, exception, articleLoadError)
                    }
                },
                AdRequestConfig.Builder().count(null)
                    .supportedTypes(buildAdTypes(feedConfig))
                    .refresh(refresh)
                    .revenueTypes(revenueType)
                    .cpsCategory(campaignId)
                    .build()
            )

            if (isArticlesEnabled) {
                articlesLoader.loadArticles(object : NativeArticleLoader.OnArticlesLoadedListener {
                    override fun onLoadError(error: AdError) {
                        articleLoadError = error
                        dispatchLoadResult(loadedAds, articles, adLoadError, error)
                    }

                    override fun onArticlesLoaded(nativeArticles: Collection<NativeArticle>) {
                        articles = nativeArticles.toList()
                        dispatchLoadResult(loadedAds, articles, adLoadError, articleLoadError)
                    }
                }, PAGE_SIZE, feedConfig.articleCategories, refresh)
            }
        }
    }

    private fun dispatchLoadResult(ads: List<Ad>?, articles: List<NativeArticle>?, adLoadError: AdError?, articleLoadError: AdError?) {
        // Waits for articles when enabled, then for ads, so whichever callback arrives first
        // returns at one of these checks.
        if (isArticlesEnabled && articles == null && articleLoadError == null) {
            return
        }

        if (ads == null && adLoadError == null) {
            return
        }

        // Success needs ads, or articles when enabled. For example, if ads fail and 5 articles
        // arrive, the 5 are blended with no ads and emitted, but if ads fail with articles
        // disabled, or both fail, subscribers get the ad error.
        if (adLoadError == null || (isArticlesEnabled && articleLoadError == null)) {
            // A new list of the old items plus the blended page is built, so each load appends
            // unless refresh cleared it first.
            feedListItems = (feedListItems + blender.blend(feedConfig.unitId, ads ?: emptyList(), articles ?: emptyList())).toMutableList()
            pendingEmitters.forEach {
                if (!it.isDisposed) {
                    it.onSuccess(feedListItems)
                }
            }
        } else {
            pendingEmitters.forEach {
                if (!it.isDisposed) {
                    it.onError(adLoadError)
                }
            }
        }
        // Resetting here lets the next subscription start a new load.
        loading = false
        pendingEmitters.clear()
    }

    companion object {
        private const val PAGE_SIZE = 30
    }

    private fun buildAdTypes(feedConfig: FeedConfig): List<AdType> {
        // Three types are always requested, so with HTML enabled, video unavailable and images
        // disabled the list is NATIVE, SDK, SDK_BANNER_LARGE, HTML.
        val types = mutableListOf(AdType.NATIVE, AdType.SDK, AdType.SDK_BANNER_LARGE)

        if (feedConfig.isHtmlTypeEnabled) {
            types.add(AdType.HTML)
        }

        if (CompatibilityChecker().isVideoAvailable()) {
            types.add(AdType.VAST)
        }

        if (feedConfig.isImageTypeEnabled) {
            types.add(AdType.IMAGE)
        }

        return types
    }
}
