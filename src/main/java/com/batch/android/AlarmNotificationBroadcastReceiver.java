/*
 * Shows a notification described by a received broadcast intent. onReceive logs the call and
 * returns at once if DexBridge reports the com.batch SDK disabled. Otherwise it reports the intent
 * to LocationBridge and brackets handleReceive between StartTimeStats start and stop calls under
 * one method key. handleReceive rebuilds a NotificationOutput from the intent, builds the
 * Notification, and shows it with the campaign id read from the same intent. The public
 * constructor logs through a static helper before delegating to the private measuring constructor,
 * then stops that measurement.
 */
package com.batch.android;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.batch.android.annotation.PublicApi;
import com.batch.android.localcampaign.output.NotificationOutput;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

@PublicApi
public class AlarmNotificationBroadcastReceiver extends BroadcastReceiver
{
    /**
     * The StartTimeStats parameter only selects this overload; the argument itself is not used.
     */
    private AlarmNotificationBroadcastReceiver(StartTimeStats stats)
    {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/AlarmNotificationBroadcastReceiver;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.batch|Lcom/batch/android/AlarmNotificationBroadcastReceiver;-><init>()V");
    }

    public AlarmNotificationBroadcastReceiver()
    {
        // Java requires this(...) to come first, so logExecution runs as its argument to log
        // before the delegated constructor starts measuring.
        this(logExecution("Batch|SafeDK: Execution> Lcom/batch/android/AlarmNotificationBroadcastReceiver;-><init>()V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/AlarmNotificationBroadcastReceiver;-><init>()V");
    }

    // Logs the execution before delegating to the measuring constructor
    private static StartTimeStats logExecution(String message)
    {
        Logger.d(message);
        return StartTimeStats.getInstance();
    }

    public void handleReceive(Context context, Intent i)
    {
        if (i != null)
        {
            if (context != null)
            {
                // Each step stops silently on null: a null output skips building, and a null
                // notification from buildNotification leaves nothing shown.
                NotificationOutput output = NotificationOutput.fromIntent(i);
                String campaignId = NotificationOutput.getCampaignId(i);

                if (output != null)
                {
                    Notification notification = output.buildNotification(context);

                    if (notification != null)
                    {
                        output.showNotification(context, campaignId, notification);
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent i)
    {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/AlarmNotificationBroadcastReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        if (!DexBridge.isSDKEnabled("com.batch"))
        {
            return;
        }
        LocationBridge.monitorLocationAccess("com.batch", i, "onReceive");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/AlarmNotificationBroadcastReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        handleReceive(context, i);
        instance.stopMeasure("Lcom/batch/android/AlarmNotificationBroadcastReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }
}
