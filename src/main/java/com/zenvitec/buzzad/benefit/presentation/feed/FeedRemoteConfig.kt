/*
 * Loads the feed's UI settings from a remote config service and hands out the banner part of them.
 * Building the object starts one update at once, and each call to getFeedBannerConfig starts
 * another. After every successful update, the JSON string under the feed UI key is parsed into
 * configMap, and the banner entry is then read from it. The update runs on an IO thread and is
 * observed on the main thread, so configMap is written and read only there.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.presentation.feed.config.FeedBannerConfig
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.RemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FeedRemoteConfig(
    context: Context,
    private val appId: String,
    private val unitId: String,
    private val authToken: String?,
    private val userProfile: UserProfile,
) {
    private val remoteConfig = RemoteConfig(context, createConfigParams())
    private val gson = Gson()
    /**
     * Holds the top-level JSON entries by key; putAll overwrites keys seen again but never removes
     * ones that a later update leaves out.
     */
    private val configMap = HashMap<String, JsonElement>()

    init {
        // Warms the cache at construction; both outcomes are ignored, so a failed update only
        // shows up later through getFeedBannerConfig.
        fetchRemoteConfig().subscribe({}, {})
    }

    // A unit id that is no number (the app's placeholder) goes without one, as the config request
    // allows (it then asks for unit "0").
    private fun createConfigParams(): ConfigParams =
        ConfigParams
            .Builder(appId, BuzzAdBenefitCore.getBaseUrl())
            .unitId(unitId.toLongOrNull())
            .ifa(userProfile.adId)
            .sdkName("BuzzAdBenefit")
            .sdkVersion("2.19.9")
            .sdkVersionCode(32822)
            .authToken(authToken)
            .build()

    private fun initConfigMap() {
        // A missing key yields the empty default, and a blank string is skipped, so configMap
        // keeps what it already held.
        val feedUiConfig = remoteConfig.getString(REMOTE_CONFIG_FEED_UI_KEY, "")
        if (feedUiConfig.isNotBlank()) {
            // Malformed JSON is logged and dropped rather than failing the update, so the fetch
            // still completes with the previous map.
            try {
                val type = object : TypeToken<Map<String, JsonElement>>() {}.type
                configMap.putAll(
                    gson.fromJson<Map<String, JsonElement>>(
                        feedUiConfig,
                        type
                    )
                )
            } catch (e: Exception) {
                BuzzLog.e("FeedRemoteConfig", "Failed to parse remote config data", e)
            }
        }
    }

    private fun fetchRemoteConfig(): Completable =
        Completable.create { emitter ->
            remoteConfig
                .update()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Parsing comes before onComplete so that a subscriber reading configMap in
                    // its completion callback sees this update.
                    initConfigMap()
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }, { error -> emitter.onError(error) })
        }

    fun getFeedBannerConfig(): Single<FeedBannerConfig> =
        Single.create { emitter ->
            fetchRemoteConfig().subscribe(
                {
                    if (emitter.isDisposed) return@subscribe

                    try {
                        // An absent key gives null here; Gson returns null for a null tree, which
                        // falls back to a default FeedBannerConfig, so a missing banner entry is
                        // not an error. A shape mismatch throws and goes to onError.
                        val bannerJson = configMap[FEED_AD_BANNER_KEY]
                        val config = gson.fromJson(bannerJson, FeedBannerConfig::class.java) ?: FeedBannerConfig()
                        emitter.onSuccess(config)
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                },
                { error -> emitter.onError(error) },
            )
        }

    companion object {
        private const val REMOTE_CONFIG_FEED_UI_KEY = "buzzad_feed_ui_config"
        private const val FEED_AD_BANNER_KEY = "adn_banner"
    }
}
