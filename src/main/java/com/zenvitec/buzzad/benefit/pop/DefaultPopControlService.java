/*
 * Builds the notification that a pop control service shows in the foreground for one unit. Title,
 * text, small icon and an optional color come from the PopNotificationConfig, and tapping the
 * notification fires the intent returned by getPopPendingIntent for the unit id.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class DefaultPopControlService extends PopControlService {

    @Override
    protected Notification buildForegroundNotification(String unitId, PopNotificationConfig popNotificationConfig) {
        PendingIntent pendingIntent = getPopPendingIntent(unitId, this);

        NotificationCompat.Builder builder;
        // From Android O on, a notification needs a channel, so the channel is created before the
        // builder is tied to its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannelIfNeeded();
            builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
        }

        builder.setSmallIcon(popNotificationConfig.getSmallIconResId())
                .setContentTitle(popNotificationConfig.getTitle())
                .setContentText(popNotificationConfig.getText())
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setShowWhen(false);

        // The color is set only when the config carries one; otherwise the builder keeps its own
        // default.
        if (popNotificationConfig.getColor() != null) {
            builder.setColor(popNotificationConfig.getColor() != null ? popNotificationConfig.getColor() : 0);
        }

        return builder.build();
    }
}
