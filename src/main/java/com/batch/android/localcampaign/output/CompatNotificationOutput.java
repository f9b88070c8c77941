/*
 * Variant of NotificationOutput that builds and posts notifications through the support library's
 * NotificationCompat and NotificationManagerCompat. Payload parsing, scheduling and execute are
 * inherited unchanged. Each optional builder call that older support library versions lack is
 * wrapped, so a NoSuchMethodError is only logged and the notification is still built.
 */
package com.batch.android.localcampaign.output;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.batch.android.localcampaign.model.LocalCampaign;
import com.batch.android.log.BatchLogger;
import com.batch.android.module.BatchSettings;
import com.safedk.android.internal.partials.BatchNotificationsBridge;

/**
 * Implementation of the NotificationOutput using the Android Support lib
 */
class CompatNotificationOutput extends NotificationOutput
{
    /**
     * Constructor.
     */
    CompatNotificationOutput(@NonNull JSONObject payload) throws JSONException
    {
        super(payload);
    }

    /**
     * Execute the output
     */
    @Override
    public boolean execute(LocalCampaign campaign)
    {
        return super.execute(campaign);
    }

    /**
     * Build the notification.
     */
    @Override
    public Notification buildNotification(@NonNull Context context)
    {
        // The defaults mask comes from the payload's mute and sound flags; see
        // getNotificationDefaults.
        int defaults = getNotificationDefaults();
        int icon = getSmallIcon(context);
        int color = BatchSettings.getInstance().getNotificationColor();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setDefaults(defaults)
            .setWhen(System.currentTimeMillis())
            .setTicker(payload2.body)
            .setContentText(payload2.body)
            .setSmallIcon(icon)
            .setOnlyAlertOnce(true)
            .setAutoCancel(true);

        // Fetching a pending intent that starts the GUI activity.
        Intent startActivityIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT means all of these notifications share one
        // launch PendingIntent, which is refreshed on each build.
        PendingIntent appLaunchPendingIntent = PendingIntent.getActivity(context, 0, startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // If no launch pending intent was obtained, the notification has no tap action.
        if (appLaunchPendingIntent != null)
        {
            builder.setContentIntent(appLaunchPendingIntent);
        }

        // A color of -1 is treated as no color configured, and no accent is set.
        if (color != -1)
        {
            try
            {
                builder.setColor(color);
            }
            catch (NoSuchMethodError e)
            {
                BatchLogger.error(true,
                    "NotificationOutputCompat: \"setColor()\" missing from NotificationCompat");
            }
        }

        if (payload2.title != null)
        {
            builder.setContentTitle(payload2.title);
        }

        if (payload2.category != null)
        {
            builder.setCategory(payload2.category);
        }

        try
        {
            builder.setShowWhen(true);
        }
        catch (NoSuchMethodError e)
        {
            BatchLogger.error(true, "NotificationOutputCompat: \"setShowWhen()\" missing from NotificationCompat");
        }


        try
        {
            // A channel id is needed on Android 8.0 and later, so a missing setter only triggers
            // the extra warning when running on API 26 or higher.
            builder.setChannelId("_BATCHSDK_DEFAULT");
        }
        catch (NoSuchMethodError e)
        {
            BatchLogger.error(true, "NotificationOutputCompat: \"setChannelId()\" missing from NotificationCompat");
            // Only warn if API 26+.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                BatchLogger.error(false,
                    "Batch.Messaging: Your application is running on Android 8.0, but the support library version is lesser than 26.0.0 " +
                        "or is wrongly proguarded. If your application targets API level 26 or higher, notifications might not be displayed.");
            }
        }

        return builder.build();
    }

    @Override
    public void showNotification(Context context, String campaignId, Notification notification)
    {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The id is the collapse id's hash, else the campaign id's hash, else -1. Together with
        // the "batch" tag, two payloads sharing a collapse id get the same id, so the second
        // replaces the first. Without a collapse id, each campaign replaces only its own earlier
        // notification.
        int id = payload2.collapseId == null ? (campaignId != null ? campaignId.hashCode() : -1) : payload2.collapseId.hashCode();

        // Posts under the "batch" tag through a bridge helper instead of calling notify directly.
        BatchNotificationsBridge.notificationManagerCompatNotify(notificationManager, "batch", id, notification);
    }
}
