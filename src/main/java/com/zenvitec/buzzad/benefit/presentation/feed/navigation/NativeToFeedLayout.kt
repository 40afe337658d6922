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
 * [NativeToFeedLayout] is a LinearLayout that wraps your native layout, and will help you track the
 * impression and click action on [Feed]
 *
 * @param context   The context the view is running in, through which it can access the current theme, resources, etc.
 * @param attrs     The attributes of the XML tag that is inflating the view.
 * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that supplies default values for the view. Can be 0 to not look for defaults.
 */
class NativeToFeedLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * [feedUnitId] is an identifier for [Feed].
     */
    @Suppress("ktlint:argument-list-wrapping")
    private var feedUnitId: String? = null
    /**
     * [nativeUnitId] is an identifier for the native.
     */
    @Suppress("ktlint:argument-list-wrapping")
    private var nativeUnitId: String? = null

    /**
     * Set once and never reset, so at most one impression is tracked per view instance.
     */
    private var impressed = false

    private val preDrawListener = createPreDrawListener()

    /**
     * Returning true lets every draw proceed; the listener only observes and never cancels
     * drawing.
     */
    private fun createPreDrawListener() =
        ViewTreeObserver.OnPreDrawListener {
            if (!impressed) {
                checkImpression()
            }
            true
        }

    init {
        setOnClickListener {
            // Both ids are required: the feed id picks the feed, the native id becomes the entry
            // point and the event's unit.
            if (feedUnitId != null && nativeUnitId != null) {
                feedUnitId?.let {
                    NavigateToFeedCommand(it)
                        .apply { setEntryPoint(EntryPoint(EntryPoint.Type.NATIVE, nativeUnitId.toString())) }
                        .execute(context)
                }
                trackEntryClick()
            } else {
                BuzzLog.d("NativeToFeedLayout", "Cannot navigate to Feed. Please set unitId and nativeUnitId.")
            }
        }
    }

    fun setFeedUnitId(feedUnitId: String) {
        this.feedUnitId = feedUnitId
    }

    fun setNativeUnitId(nativeUnitId: String) {
        this.nativeUnitId = nativeUnitId
    }

    private fun trackEntryClick() {
        // Events are reported under the native unit id, not the feed unit id.
        nativeUnitId?.let {
            FeedEventTracker(it).trackEvent(
                FeedEventTracker.EventType.NATIVE_CLICK,
                FeedEventTracker.EventName.FEED_ENTRY,
            )
        }
    }

    private fun trackImpression() {
        nativeUnitId?.let {
            FeedEventTracker(it).trackEvent(
                FeedEventTracker.EventType.NATIVE_SHOW,
                FeedEventTracker.EventName.FEED_ENTRY,
            )
        }
    }

    /**
     * All four checks must hold: attached, shown up the hierarchy, some part on screen, and window
     * focused; otherwise the next pre-draw pass retries.
     */
    private fun checkImpression() {
        if (ViewCompat.isAttachedToWindow(this) &&
            isShown && getGlobalVisibleRect(Rect()) &&
            hasWindowFocus()
        ) {
            trackImpression()
            impressed = true
        }
    }

    override fun onAttachedToWindow() {
        // Registered on attach and removed on detach so a detached view keeps no listener on the
        // tree observer.
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }

    companion object
}
