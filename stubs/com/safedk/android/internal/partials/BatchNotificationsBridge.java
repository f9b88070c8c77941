// Stand-in for SafeDK's BatchNotificationsBridge: posts the notification.
package com.safedk.android.internal.partials;

import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.app.NotificationManagerCompat;

public class BatchNotificationsBridge {
    public static void notificationManagerNotify(NotificationManager manager, String tag, int id, Notification notification) {
        manager.notify(tag, id, notification);
    }

    public static void notificationManagerCompatNotify(NotificationManagerCompat manager, String tag, int id, Notification notification) {
        manager.notify(tag, id, notification);
    }
}
