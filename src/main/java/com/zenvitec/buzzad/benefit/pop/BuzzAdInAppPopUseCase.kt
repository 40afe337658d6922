package com.zenvitec.buzzad.benefit.pop

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.domain.InAppPopStateUseCase
import com.zenvitec.buzzad.benefit.pop.domain.model.PopParams
import com.zenvitec.buzzad.benefit.presentation.feed.container.FeedContainerType
import io.eldavik.hover.HoverView
import javax.inject.Inject

/**
 * Shows the in-app POP inside an activity's view tree; one controller and one hover view are
 * reused across show calls until hide releases them.
 */
class BuzzAdInAppPopUseCase @Inject constructor(
    private val inAppPopStateUseCase: InAppPopStateUseCase,
    @PopUnitId private val unitId: String,
) {
    private var hoverViewController: PopHoverViewController? = null
    private var hoverView: HoverView? = null

    private var container: ViewGroup? = null

    private fun showHoverPop(activity: Activity, popParams: PopParams) {
        // The controller is built only once, so popParams and the activity passed to later show
        // calls are ignored until hide runs.
        if (hoverViewController == null) {
            hoverViewController = PopHoverViewController(
                context = activity.applicationContext,
                unitId = unitId,
                popParams = popParams,
                isInAppPop = true,
                hoverViewBase = createHoverView(activity),
            ).apply {
                // Feed opens are forced to full screen, and each open raises the in-app feed shown
                // count.
                setFeedOpenInterceptor {
                    it.invoke(FeedContainerType.FullScreen)
                    inAppPopStateUseCase.increaseFeedShownCount()
                }
            }
        }
        hoverViewController?.showPop()
    }

    fun hide() {
        // The controller is released and cleared, so a later show builds a new one with a new
        // hover view.
        hoverViewController?.release()
        hoverViewController = null
        removeHoverView()
    }

    /**
     * Show In-App POP
     * @param activity Activity that displays the In-App POP
     * @param popParams Parameters of the In-App POP.
     * @param container Container view where In-App POP is displayed. When `null`, it is displayed on the whole screen.
     */
    fun show(activity: Activity, popParams: PopParams, container: ViewGroup? = null) {
        // Without a container, the root of the content view is used so the pop covers the whole
        // window.
        this.container = container ?: (activity.findViewById<View>(android.R.id.content) as View).rootView as ViewGroup
        showHoverPop(activity, popParams)
    }

    /**
     * Must run after container is set, otherwise the hover view is never attached.
     */
    private fun createHoverView(activity: Activity): HoverView {
        val hoverView = HoverView.createForView(activity)
        container?.addView(hoverView)
        val layoutParams = hoverView.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The large elevation keeps the pop drawn above sibling views; elevation exists only
            // on Lollipop and later.
            hoverView.elevation = 1000f
        }
        this.hoverView = hoverView
        return hoverView
    }

    private fun removeHoverView() {
        hoverView?.let {
            container?.removeView(it)
            hoverView = null
        }
    }
}
