/*
 * Builds and posts the status-bar notification that shows today's step count for one pop unit. One
 * builder is created at construction and reused on every showNotification call, so each call
 * overwrites the title, text, icon and tap intent. Because the same notificationId is used each
 * time, the new notification replaces the previous one. Milestone state comes from
 * PedometerPopIconParams and sets both the text and the large icon. A tap broadcasts to
 * PopNotificationReceiver with this unit id.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopNotificationConfig
import com.zenvitec.buzzad.benefit.pop.PopNotificationReceiver
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme

class PedometerNotification(
        private val context: Context,
        private val unitId: String,
        private val popNotificationConfig: PopNotificationConfig
) {

    private val notificationBuilder = createBuilder(context)

    private fun createBuilder(context: Context): NotificationCompat.Builder {
        // From API 26 the builder is bound to the "BuzzAdBenefitPop" channel id; older versions
        // use the channel-less constructor.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, "BuzzAdBenefitPop")
        } else {
            NotificationCompat.Builder(context)
        }
        // setOnlyAlertOnce keeps repeated step updates posted under the same id from sounding or
        // vibrating again.
        builder.setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)

        return builder
    }

    fun showNotification(stepCount: Long) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val popConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(unitId, PopConfig::class.java)
        // Throws IllegalStateException when the unit has no PopConfig or that config has no
        // pedometerConfig.
        val pedometerConfig = popConfig?.pedometerConfig ?: throw IllegalStateException("PopConfig and PedometerConfig must be set")

        val popIconParams = PedometerPopIconParams(pedometerConfig)
        var contentText: String
        val title = context.getString(R.string.pop_pedometer_notification_today_steps, stepCount.toString())
        // The next goal is the first milestone that is neither reached nor rewarded; it is null
        // once every milestone is reached or rewarded.
        val nextMilestoneStep = popIconParams.milestones.firstOrNull { !it.reached && !it.rewarded }?.step
        var contentIntentUri: Uri? = null
        // Only a claimable reward gets the pedometer feed uri; otherwise the uri stays null and
        // the broadcast carries no data.
        if (popIconParams.isRewardable) {
            contentIntentUri = Uri.parse("buzzad://benefit-pop/feed/pedometer")
            contentText = context.getString(R.string.pop_pedometer_notification_success)
        } else {
            // With no reward pending and no next goal, the "done" text is shown; otherwise the
            // text names the next milestone's step count.
            contentText = if (nextMilestoneStep == null) {
                context.getString(R.string.pop_pedometer_notification_done)
            } else {
                context.getString(R.string.pop_pedometer_notification_todo, nextMilestoneStep.toString())
            }
        }

        notificationBuilder
                .setContentTitle(title)
                .setSmallIcon(popNotificationConfig.smallIconResId)
                .setContentText(contentText)
                .setContentIntent(createContentIntent(context, contentIntentUri))

        if (popIconParams.isRewardable) {
            notificationBuilder.setLargeIcon(createIconBitmap(context, ZenvitecTheme().getZenvitecRewardIcon(context)))
        } else {
            // The icon must be cleared explicitly because the builder is reused, or a reward icon
            // from an earlier call would remain.
            notificationBuilder.setLargeIcon(null)
        }

        popNotificationConfig.color?.let {
            notificationBuilder.setColor(it)
        }

        // The same notificationId on every call replaces any notification already showing.
        notificationManager.notify(popNotificationConfig.notificationId, notificationBuilder.build())
    }

    private fun createIconBitmap(context: Context, iconResourceId: Int): Bitmap? {
        var iconDrawable = ContextCompat.getDrawable(context, iconResourceId)
        var bitmap: Bitmap? = null
        if (iconDrawable != null) {
            // Below Lollipop the drawable is wrapped and mutated before it is drawn.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                iconDrawable = DrawableCompat.wrap(iconDrawable).mutate()
            }
            // The bitmap takes the drawable's intrinsic size, which must be positive for
            // createBitmap to succeed.
            bitmap = Bitmap.createBitmap(iconDrawable.intrinsicWidth, iconDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            iconDrawable.setBounds(0, 0, canvas.width, canvas.height)
            iconDrawable.draw(canvas)
        }

        return bitmap
    }

    private fun createContentIntent(context: Context, uri: Uri?): PendingIntent {
        val intent = Intent(context, PopNotificationReceiver::class.java)
        intent.action = PopNotificationReceiver.ACTION_SHOW_POP_AND_OPEN_FEED
        intent.putExtra(PopNotificationReceiver.EXTRA_UNIT_ID, unitId)
        intent.data = uri
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so a
        // tap always delivers the latest unit id and uri.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }
}
