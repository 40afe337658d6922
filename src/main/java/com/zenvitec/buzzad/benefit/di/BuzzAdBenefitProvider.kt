/*
 * Builds and hands out the SDK's dependency graphs: one shared root component made from the app
 * context and config, plus per-unit feed, pop and native components that draw their dependencies
 * from it. createBuzzAdBenefitComponent must run before any getter, because every getter reads the
 * lateinit root field. Feed components built from a FeedConfig are cached by unit id, and pop
 * lookup reuses a cached feed's handler or builds and caches a new feed. The context-and-unitId
 * feed getter reads that cache but never stores what it builds.
 */
package com.zenvitec.buzzad.benefit.di

import android.content.Context

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.di.DaggerPopComponent
import com.zenvitec.buzzad.benefit.pop.di.PopComponent
import com.zenvitec.buzzad.benefit.pop.di.PopComponentProvider
import com.zenvitec.buzzad.benefit.presentation.NativeConfig
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponent
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.di.DaggerFeedComponent
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponent
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NavigateToFeedCommand

class BuzzAdBenefitProvider : BuzzAdBenefitComponent.BuzzAdProvider, FeedComponentProvider, PopComponentProvider, NativeComponentProvider {

    /**
     * Root graph, set once by createBuzzAdBenefitComponent; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var buzzAdBenefitComponent: BuzzAdBenefitComponent

    /**
     * Feed components keyed by unit id; only the FeedConfig overload of getFeedComponent writes
     * here, replacing any earlier entry for the same id.
     */
    private val feedComponents: MutableMap<String, FeedComponent> = mutableMapOf()

    override fun createBuzzAdBenefitComponent(
        context: Context,
        config: BuzzAdBenefitConfig
    ): BuzzAdBenefitComponent {
        // Later calls return the first component and ignore their own context and config
        // arguments.
        if (!::buzzAdBenefitComponent.isInitialized) {
            buzzAdBenefitComponent = DaggerBuzzAdBenefitComponent.factory()
                .create(context, config.appId, config)
        }
        return buzzAdBenefitComponent
    }

    override fun getPopComponent(context: Context, unitId: String): PopComponent {
        // A pop unit needs a PopConfig registered in the root config; without one this throws
        // IllegalStateException.
        val popConfig = buzzAdBenefitComponent.buzzAdBenefitConfig.getUnitConfig(unitId, PopConfig::class.java) ?: throw IllegalStateException("Pop config must be set")
        val feedConfig = popConfig.buildFeedConfig(context)
        // Reuses the handler of a feed already cached for this unit id; otherwise builds a feed
        // from the pop's derived FeedConfig, which caches it under that config's unitId.
        val feedHandler = feedComponents[unitId]?.feedHandler() ?: getFeedComponent(feedConfig).feedHandler()
        // Each call builds a new pop component; nothing caches it.
        return DaggerPopComponent.factory().create(
            context,
            unitId,
            buzzAdBenefitComponent.appId,
            popConfig,
            buzzAdBenefitComponent.buzzAdBenefitConfig,
            buzzAdBenefitComponent.privacyPolicyUseCase,
            feedConfig,
            feedHandler,
            buzzAdBenefitComponent.retrofit,
        )
    }

    /**
     * Builds a fresh component on every call, even if one exists for the unit, and uses the root's
     * context rather than a caller's.
     */
    override fun getFeedComponent(feedConfig: FeedConfig): FeedComponent {
        val feedComponent = DaggerFeedComponent.factory().create(
            buzzAdBenefitComponent.context,
            buzzAdBenefitComponent.appId,
            feedConfig.unitId,
            feedConfig,
            buzzAdBenefitComponent.buzzAdBenefitConfig,
            buzzAdBenefitComponent.privacyPolicyUseCase,
            buzzAdBenefitComponent.retrofit,
            buzzAdBenefitComponent.unitManager,
            buzzAdBenefitComponent.optInAndShowCommand,
        )
        feedComponents[feedConfig.unitId] = feedComponent
        return feedComponent
    }

    /**
     * On a cache miss this builds from the registered FeedConfig or a default one but does not
     * cache the result, so each miss builds a new component.
     */
    override fun getFeedComponent(context: Context, unitId: String): FeedComponent = feedComponents.getOrElse(unitId) {
        val config = buzzAdBenefitComponent.buzzAdBenefitConfig.getUnitConfig(unitId, FeedConfig::class.java)
            ?: FeedConfig.Builder(context, unitId).build()
        DaggerFeedComponent.factory().create(
            context,
            buzzAdBenefitComponent.appId,
            unitId,
            config,
            buzzAdBenefitComponent.buzzAdBenefitConfig,
            buzzAdBenefitComponent.privacyPolicyUseCase,
            buzzAdBenefitComponent.retrofit,
            buzzAdBenefitComponent.unitManager,
            buzzAdBenefitComponent.optInAndShowCommand,
        )
    }

    override fun getNativeComponent(unitId: String): NativeComponent {
        // Units without a registered NativeConfig get a default built from the unit id alone.
        val nativeConfig = buzzAdBenefitComponent.buzzAdBenefitConfig.getUnitConfig(unitId, NativeConfig::class.java) ?: NativeConfig.Builder(unitId).build()

        // Stays null unless the native config names a feed unit, and null is then passed to the
        // factory.
        val feedOpenCommand = nativeConfig.feedUnitId?.let { feedUnitId ->
            NavigateToFeedCommand(feedUnitId)
        }
        return buzzAdBenefitComponent.nativeComponentFactory.create(
            unitId,
            nativeConfig,
            feedOpenCommand,
        )
    }
}
