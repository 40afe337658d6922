/*
 * Opens the pop content screen when the pop icon is acted on, optionally together with a deep link
 * or a web page. open builds an intent for PopContentActivity carrying unit, auth and display
 * extras, vibrates briefly, decides where the given uri goes, and hands every intent to
 * openActivities. openActivities launches them through one PendingIntent and records a show event
 * through the injected PopEventTracker only when sending succeeds. needToShowLanding decides
 * whether the content screen opens on the article landing.
 */
package com.zenvitec.buzzad.benefit.pop

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServicePopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.PopIconState
import com.zenvitec.buzzad.benefit.pop.message.PopArticleMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.feed.FeedAuthData
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import io.eldavik.hover.HoverViewStateType

class PopActionIntentUseCase(private val popEventTracker: PopEventTracker) {
    private val logTag = "PopActionIntentUseCase"
    /**
     * Length of the haptic pulse given on every open, in milliseconds.
     */
    private val vibrationDurationMillis: Long = 50

    /**
     * Publishes a CLOSE icon state on the library bus; open calls this only when a uri is present.
     */
    private fun publishPopIconClose() {
        RxBus.publish(PopControlServicePopIconState(PopIconState.CLOSE))
    }

    /**
     * True when the given class is PopArticleMessageView or one of its subtypes. A null class
     * gives false.
     */
    fun isPopArticleMessageViewClass(popMessageViewClass: Class<out PopMessageView>?): Boolean =
        if (popMessageViewClass != null) {
            PopArticleMessageView::class.java.isAssignableFrom(popMessageViewClass)
        } else {
            false
        }

    fun needToShowLanding(
        popMessageViewClass: Class<out PopMessageView>?,
        nativeArticle: NativeArticle?,
        state: HoverViewStateType
    ): Boolean {
        // All four must hold: an article message view class, an article, a creative on it, and the
        // PREVIEWED drag state. For example, an article view in any other drag state gives false,
        // and the content screen opens without the landing.
        return isPopArticleMessageViewClass(popMessageViewClass) &&
            nativeArticle != null &&
            nativeArticle.article.creative != null &&
            state == HoverViewStateType.PREVIEWED
    }

    /*
     * uriString : Uri to open (can be an scheme uri or web url)
     * nativeArticle : include creative when pop entity is article
     * stateType : pop icon drag state (ex. if state is previewed -> show article landing)
     */
    fun open(
        context: Context,
        stateType: HoverViewStateType,
        unitId: String,
        uriString: String?,
        popMessageViewClass: Class<out PopMessageView>?,
        nativeArticle: NativeArticle?,
        popEventSession: PopEventSession?,
        entryPoint: EntryPoint?
    ) {
        // Order matters: PendingIntent.getActivities starts the intents as a stack, with the last
        // one on top.
        val intents = ArrayList<Intent>()
        val popIntent = buildPopIntent(
            unitId,
            context,
            popMessageViewClass,
            nativeArticle,
            stateType,
            popEventSession,
            entryPoint
        )
        intents.add(popIntent)

        // Vibration comes before any uri handling, so it fires whether or not a uri is given.
        vibrate(context, vibrationDurationMillis)
        if (uriString.isNullOrEmpty().not()) {
            val uri = Uri.parse(uriString)
            // For example, a uri with scheme https starts with http, so a browser VIEW intent is
            // stacked above the content screen; a custom scheme instead becomes the data of the
            // content intent itself, and a uri without a scheme gives null and also takes the else
            // branch.
            if (uri.scheme?.startsWith("http") == true) {
                // Convert http and https to VIEW action in order to open in browser
                val viewIntent = Intent(Intent.ACTION_VIEW)
                viewIntent.data = uri
                intents.add(viewIntent)
            } else {
                popIntent.data = uri
            }
            // The icon is closed only when a uri was supplied; a plain open leaves its state
            // alone.
            publishPopIconClose()
        }
        openActivities(context, intents.toTypedArray(), popEventSession)
    }

    fun openActivities(context: Context, intents: Array<Intent>, popEventSession: PopEventSession?) {
        // Request code 0 with FLAG_UPDATE_CURRENT means an existing matching PendingIntent has its
        // extras replaced instead of a new one being created.
        val pendingIntent = PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT)
        try {
            pendingIntent.send()
            // Tracking follows send, so a cancelled PendingIntent is only logged below and never
            // counted as a shown feed.
            popEventTracker.trackEvent(
                PopEventTracker.EventType.SHOW,
                PopEventTracker.EventName.FEED,
                popEventSession?.buildAttributeMap()
            )
        } catch (e: PendingIntent.CanceledException) {
            BuzzLog.e(logTag, "Unable to start Activities", e)
        }
    }

    private fun buildPopIntent(
        unitId: String,
        context: Context,
        popMessageViewClass: Class<out PopMessageView>?,
        nativeArticle: NativeArticle?,
        stateType: HoverViewStateType,
        popEventSession: PopEventSession?,
        entryPoint: EntryPoint?
    ): Intent {
        // The unit must have a PopConfig registered; otherwise the whole open fails with
        // IllegalStateException before any vibration.
        val unitConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(
            unitId,
            PopConfig::class.java
        ) ?: throw IllegalStateException("PopConfig must be set")
        return Intent(context, PopContentActivity::class.java)
            .also {
                it.putExtra(PopContentActivity.EXTRA_UNIT_ID, unitId)
                // App id, current auth token and user profile are read at call time and packed for
                // the content activity.
                it.putExtra(
                    PopContentActivity.EXTRA_DATA,
                    FeedAuthData(
                        BuzzAdBenefitBase.getInstance().config.appId,
                        BuzzAdBenefitBase.getInstance().core.authManager.authToken,
                        BuzzAdBenefitBase.getInstance().core.userProfile
                    )
                )
            }
            .also {
                it.putExtra(
                    PopContentActivity.EXTRA_UTILITY_HANDLER_CLASS,
                    unitConfig.popUtilityLayoutHandlerClass
                )

                it.putExtra(
                    PopContentActivity.EXTRA_CLOSE_BUTTON_RESOURCE_ID,
                    unitConfig.iconResId
                )

                // The landing flag is evaluated once here, from the view class, article and drag
                // state passed into open.
                it.putExtra(
                    PopContentActivity.EXTRA_SHOW_LANDING,
                    needToShowLanding(popMessageViewClass, nativeArticle, stateType)
                )
            }
            .also {
                it.putExtra(PopContentActivity.EXTRA_POP_EVENT_SESSION, popEventSession)
                it.putExtra(PopContentActivity.EXTRA_POP_ENTRY_POINT, entryPoint)
            }
    }

    private fun vibrate(context: Context, durationMillis: Long) {
        // A missing vibrator service yields null and skips the vibration silently.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (vibrator != null) {
            // API 26 and above use a one-shot effect at the default amplitude; older releases fall
            // back to the duration-only call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(
                    VibrationEffect.createOneShot(
                        durationMillis,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                vibrator.vibrate(durationMillis)
            }
        }
    }
}
