/*
 * Broadcast receiver that shows a sign-up reminder only while no user is stored. It uses separate
 * title and text for US and CA country codes, makes sure the PROMOTION channel exists, and then
 * posts a high-priority notification that opens MainActivity when tapped.
 */
package com.renrofen.textme3;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.session.CurrentUser;

public class SignupNotificationReminder extends BroadcastReceiver {

    /**
     * Every reminder is posted with this one id, so a later reminder replaces the earlier one
     * instead of stacking.
     */
    public static int notificationId = 12345;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if(CurrentUser.loadCurrentUser(context) != null) {
            return;
        }

        String countryCode = CurrentUser.getCountryCode(context);

        String title = context.getString(R.string.signup_reminder_title);
        String content = context.getString(R.string.signup_reminder_content);

        // Calling equalsIgnoreCase on the literal handles a null country code, which simply keeps
        // the default text.
        if("US".equalsIgnoreCase(countryCode) || "CA".equalsIgnoreCase(countryCode)) {
            title = context.getString(R.string.signup_reminder_title_US);
            content = context.getString(R.string.signup_reminder_content_US);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id here matches the one given to the builder below, so the notification is
        // posted on this channel.
        NotificationHelper.createNotificationChannel(context, context.getString(R.string.promotions), "PROMOTION", NotificationManager.IMPORTANCE_HIGH);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "PROMOTION");
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.textmeup_logo_lockscreen);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Android reads the pattern as alternating off and on times in milliseconds: wait 100,
        // vibrate 200, wait 300, vibrate 400.
        builder.setVibrate(new long[]{100, 200, 300, 400});
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Intent appIntent = new Intent(context, MainActivity.class);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with request code 0 for this
        // intent and creates a fresh one.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        Notification notification = builder.build();
        manager.notify(notificationId, notification);
    }
}
