package com.zenvitec.buzzad.benefit.presentation.feed.navigation

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog

/**
 * [NavigateToFeedLayout] is a LinearLayout that wraps your native layout, and will help you track the
 * impression and click action on [Feed]
 *
 * @param context   The context the view is running in, through which it can access the current theme, resources, etc.
 * @param attrs     The attributes of the XML tag that is inflating the view.
 * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that supplies default values for the view. Can be 0 to not look for defaults.
 */
@Deprecated(
    message = "Use NativeToFeedLayout instead",
    replaceWith = ReplaceWith("NativeToFeedLayout(context, attrs, defStyleAttr)", "com.zenvitec.buzzad.benefit.presentation.feed.navigation.NativeToFeedLayout")
)
/**
 * Same behavior as NativeToFeedLayout, except that impression and click events are reported under
 * the feed unit id rather than the native unit id.
 */
class NavigateToFeedLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    @Suppress("ktlint:argument-list-wrapping")
    private var unitId: String? = null

    @Suppress("ktlint:argument-list-wrapping", )
    private var nativeUnitId: String? = null

    /**
     * Never reset, so one impression per view instance at most.
     */
    private var impressed = false

    private val preDrawListener = createPreDrawListener()

    init {
        setOnClickListener {
            // Navigation needs both ids; if either is unset, the click only logs and tracks
            // nothing.
            if (unitId != null && nativeUnitId != null) {
                unitId?.let {
                    NavigateToFeedCommand(it)
                        .apply { setEntryPoint(EntryPoint(EntryPoint.Type.NATIVE, nativeUnitId.toString())) }
                        .execute(context)
                }
                trackEntryClick()
            } else {
                BuzzLog.d("NavigateToFeedLayout", "Cannot navigate to Feed. Please set unitId and nativeUnitId.")
            }
        }
    }

    fun setNativeUnitId(nativeUnitId: String) {
        this.nativeUnitId = nativeUnitId
    }

    fun setUnitId(unitId: String) {
        this.unitId = unitId
    }

    /**
     * Returns true so drawing is never blocked; it stops checking after the first tracked
     * impression.
     */
    private fun createPreDrawListener() =
        ViewTreeObserver.OnPreDrawListener {
            if (!impressed) {
                checkImpression()
            }
            true
        }

    private fun trackEntryClick() {
        unitId?.let {
            FeedEventTracker(it).trackEvent(
                FeedEventTracker.EventType.NATIVE_CLICK,
                FeedEventTracker.EventName.FEED_ENTRY
            )
        }
    }

    private fun trackImpression() {
        unitId?.let {
            FeedEventTracker(it).trackEvent(
                FeedEventTracker.EventType.NATIVE_SHOW,
                FeedEventTracker.EventName.FEED_ENTRY
            )
        }
    }

    /**
     * An impression counts only when attached, visible, partly on screen and the window has focus;
     * failing any, it is retried on the next pre-draw.
     */
    private fun checkImpression() {
        if (ViewCompat.isAttachedToWindow(this)
            && isShown && getGlobalVisibleRect(Rect())
            && hasWindowFocus() && unitId != null) {
            trackImpression()
            impressed = true
        }
    }

    override fun onAttachedToWindow() {
        // Paired with removal on detach so the listener never outlives the window attachment.
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }

    companion object
}
