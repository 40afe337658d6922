/*
 * Opens the feed for one unit id as a bottom sheet activity. execute first fetches the feed
 * component from the shared provider map and injects appId into the command. It then fills an
 * intent with the view provider class, the unit id and the optional entry point, and starts the
 * activity. setEntryPoint must be called before execute for the entry point to be sent. The
 * deprecated with factory only forwards feedConfig.unitId to the constructor.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.navigation

import android.content.Context
import android.content.Intent
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProviderKey
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.presentation.navigation.NavigateCommand
import com.zenvitec.dagger.base.Injection
import com.zenvitec.dagger.base.qualifier.AppId
import javax.inject.Inject

/**
 * [NavigateToFeedCommand] implements [NavigateCommand] and generates an intent with parameters as needed to launch the feed.
 *
 * @param feedUnitId the unit id value of [FeedConfig]
 */
class NavigateToFeedCommand(private val feedUnitId: String) : NavigateCommand {
    /**
     * Stays null unless setEntryPoint is called, in which case a null entry point extra is sent.
     */
    private var entryPoint: EntryPoint? = null

    /**
     * Filled by component.inject in execute, so reading it before execute runs throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    @AppId
    internal lateinit var appId: String

    override fun execute(context: Context) {
        // If the provider map has no entry under providerKey, or holds a different type, this cast
        // throws.
        val component =
            (Injection.providerMap[BuzzAdBenefitProviderKey.providerKey] as FeedComponentProvider).getFeedComponent(
                context,
                feedUnitId,
            )
        component.inject(this)

        Intent(context, FeedBottomSheetActivity::class.java).apply {
            putExtra("com.zenvitec.buzzresource.bottomsheet.KEY_VIEW_PROVIDER", FeedBottomSheetFragment.Provider::class.java)
            putExtra(FeedBottomSheetFragment.EXTRA_UNIT_ID, feedUnitId)
            putExtra(FeedBottomSheetFragment.EXTRA_ENTRY_POINT, entryPoint)
            // NEW_TASK lets startActivity work from a context that is not an Activity, such as the
            // application context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(this)
        }
    }

    override fun setEntryPoint(entryPoint: EntryPoint) {
        this.entryPoint = entryPoint
    }

    companion object {
        /**
         * [with] creates a NavigateToFeedCommand object.
         *
         * @param context [Context] needed to perform Activity navigation
         * @param feedConfig Feed Config describing how the feed will be shown
         * @return [NavigateCommand]
         */
        @Deprecated(
            message = "Use constructor with feed unit id",
            replaceWith = ReplaceWith("NavigateToFeedCommand(feedConfig.unitId)", "com.zenvitec.buzzad.benefit.presentation.feed.navigation.NavigateToFeedCommand"),
        )
        /**
         * JvmStatic lets Java callers write NavigateToFeedCommand.with(context, config) without
         * going through Companion.
         */
        @JvmStatic
        fun with(
            context: Context,
            feedConfig: FeedConfig,
        ): NavigateCommand {
            // The context argument is ignored; only the config's unitId is used.
            return NavigateToFeedCommand(feedConfig.unitId)
        }
    }
}
