/*
 * Posts or cancels a single notification under a fixed id, so each call replaces the previous
 * badge count instead of adding another notification.
 */
package com.quarolio.driverpartner.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Sets the launcher icon badge. Launchers that show badges take the number of the app's
 * notification, so the count is posted as one notification; 0 removes it.
 */
public class BadgeUtilImpl {
    public static final String CHANNEL_ID = "badge";
    public static final int NOTIFICATION_ID = 1001;

    public static void setBadge(Context context, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (count <= 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        Notification.Builder builder;
        // From Android 8.0 a notification needs a channel. Creating a channel with an existing id
        // again does not add a second one, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // An app with no icon set gives 0, which is not a valid small icon, so a system icon is
        // used instead.
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle("您有" + count + "条新消息")
                .setNumber(count)
                .setAutoCancel(true);
        // Reusing NOTIFICATION_ID updates the shown notification in place.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
