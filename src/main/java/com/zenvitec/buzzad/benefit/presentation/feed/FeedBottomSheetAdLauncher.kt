/*
 * A Launcher wrapper that sends action-type ads to a bottom sheet and passes every other launch to
 * the default launcher. The bottom sheet activity receives only a Bundle with the launch URI and
 * the sheet's unit id. The nested provider turns that Bundle back into a
 * FeedBottomSheetAdFragment.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheet
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheetFragmentProvider

class FeedBottomSheetAdLauncher constructor(private val defaultLauncher: Launcher, private val bottomSheetUnitId: String?) : Launcher {
    override fun launch(context: Context, launchInfo: LaunchInfo) {
        // The shorter overloads pass null down to the four-argument form, so all routing happens
        // there.
        launch(context, launchInfo, null)
    }

    override fun launch(context: Context, launchInfo: LaunchInfo, listener: Launcher.LauncherEventListener?) {
        launch(context, launchInfo, listener, null)
    }

    override fun launch(context: Context, launchInfo: LaunchInfo, listener: Launcher.LauncherEventListener?,
                        javascriptInterfaces: List<Class<out BuzzAdJavascriptInterface?>?>?) {

        val ad: Ad? = launchInfo.ad
        // Example: a null ad gives false here, so the launch goes to defaultLauncher with its
        // listener and interfaces.
        val isActionType = (ad !== null && AdRevenueType.isActionType(ad.revenueType))

        if (ad !== null && isActionType) {
            // On this path the listener and javascriptInterfaces are not used at all.
            ZenvitecBottomSheet.startActivity(context, FeedBottomSheetFragmentProvider::class.java, Bundle().apply {
                putString(FeedBottomSheetFragmentProvider.KEY_URL, launchInfo.uri.toString())
                // May be null; the fragment then stores no unit id and never loads a banner.
                putString(FeedBottomSheetFragmentProvider.KEY_UNIT_ID, bottomSheetUnitId)
            })
        } else {
            defaultLauncher.launch(context, launchInfo, listener, javascriptInterfaces)
        }
    }

    /**
     * Passed by class rather than as an instance, so the fragment's state comes only from the
     * Bundle.
     */
    class FeedBottomSheetFragmentProvider : ZenvitecBottomSheetFragmentProvider {
        override fun getFragment(context: Context, bundle: Bundle?): Fragment {
            return FeedBottomSheetAdFragment().apply {
                // The new fragment is not yet attached, so both setters only store values until
                // onViewCreated; with a null bundle it shows nothing.
                bundle?.let { setUnitId(it.getString(KEY_UNIT_ID)) }
                bundle?.let { setUrl(it.getString(KEY_URL)) }
            }
        }

        companion object {
            /**
             * Keys are fully qualified names so they do not clash with other extras in the same
             * Bundle.
             */
            const val KEY_URL = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFragmentProvider.KEY_URL"
            const val KEY_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFragmentProvider.KEY_UNIT_ID"
        }
    }
}
