/*
 * Local campaign output that posts a system notification, either at once or after a delay.
 * fromJson picks the compat subclass or this class, and the constructor parses the JSON into
 * payload2, which the builders read. execute needs the tracked context. Without a delay it builds
 * and shows the notification directly. Otherwise it stores the raw JSON and the campaign id as
 * intent extras and sets an alarm for AlarmNotificationBroadcastReceiver. fromIntent and
 * getCampaignId read those same extras back, so the notification can be rebuilt when the alarm
 * fires.
 */
package com.batch.android.localcampaign.output;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.batch.android.AlarmNotificationBroadcastReceiver;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.batch.android.lifecycle.LifecycleTracker;
import com.batch.android.localcampaign.model.LocalCampaign;
import com.batch.android.localcampaign.model.LocalCampaign.LocalCampaignOutput;
import com.batch.android.log.BatchLogger;
import com.batch.android.log.SdkVersionChecker;
import com.batch.android.module.BatchSettings;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.BatchNotificationsBridge;
import com.safedk.android.utils.Logger;

import java.util.Calendar;

/**
 * Output for notifications
 */
public class NotificationOutput extends LocalCampaignOutput
{
    /**
     * Extra key of the notification payload.
     */
    private static final String payloadKey = "NOTIFICATION_PAYLOAD";

    /**
     * Extra key of the campaign ID
     */
    private static final String campaignIdKey = "CAMPAIGN_ID";

    /**
     * Extra key for the output version
     */
    private static final String outputVersionKey = "OUTPUT_VERSION";

    /**
     * The notification's payload.
     */
    @NonNull
    protected NotificationPayload payload2;

    /**
     * Get an instance from JSON.
     */
    @Nullable
    public static NotificationOutput fromJson(@NonNull JSONObject json)
    {
        try
        {
            // The variant is chosen on every parse, including the one in fromIntent, so a
            // scheduled notification is rebuilt with whichever variant applies when the alarm
            // fires.
            return SdkVersionChecker.useCompatNotifications() ? new CompatNotificationOutput(json) : new NotificationOutput(json);
        }
        catch (JSONException e)
        {
            // Parse errors are logged only at debug level, and the caller gets null.
            BatchLogger.debug(true, "Invalid notification payload : " + e.toString());
        }

        return null;
    }

    /**
     * Constructor.
     */
    NotificationOutput(@NonNull JSONObject payload) throws JSONException
    {
        // super keeps the raw JSON in payload, which execute serializes into the alarm intent;
        // payload2 holds the parsed form used for building.
        super(payload);

        this.parsePayload(payload);
    }

    /**
     * Parse payload.
     */
    @NonNull
    private void parsePayload(@NonNull JSONObject in) throws JSONException
    {
        String body = in.optString("body");
        if (body == null)
        {
            throw new JSONException("Invalid body");
        }

        payload2 = new NotificationPayload(body);
        // A null default keeps absent keys null, and the builders then skip those fields.
        payload2.title = in.optString("title", null);
        payload2.subtitle = in.optString("subtitle", null);
        // mute defaults to true when the key is absent, so such a payload only gets default
        // lights.
        payload2.mute = in.optBoolean("mute", true);
        payload2.sound = in.optString("sound", null);
        payload2.collapseId = in.optString("collapseID", null);
        // A missing delay leaves it null, which makes execute show the notification immediately.
        payload2.delay = in.reallyOptDouble("delay", null);
        payload2.category = in.optString("collapseID", null);
        payload2.userInfo = in.optJSONObject("userInfo");
    }

    /**
     * Returns the default notification mask
     */
    protected int getNotificationDefaults()
    {
        // Worked cases: not muted and no custom sound gives lights, vibrate and sound; not muted
        // with a sound gives lights and vibrate; muted gives lights only.
        int defaults;
        if (!payload2.mute)
        {
            defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
            if (payload2.sound == null)
            {
                defaults |= Notification.DEFAULT_SOUND;
            }
        }
        else
        {
            defaults = Notification.DEFAULT_LIGHTS;
        }

        return defaults;
    }

    /**
     * Get the scheduled time, if available.
     */
    @Nullable
    protected Calendar getScheduledTime()
    {

        if (payload2.delay != null)
        {
            Calendar cal = Calendar.getInstance();
            // The delay in seconds is truncated, not rounded. For example, 90.7 schedules the
            // notification 90 seconds after the current time.
            cal.add(Calendar.SECOND, payload2.delay.intValue());
            return cal;
        }

        return null;
    }

    /**
     * Get the notification small icon drawable id.
     */
    protected int getSmallIcon(@NonNull Context context)
    {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // 0 means no small icon was configured, so the application's own icon is used after an
        // error is logged.
        int bundleIconId = BatchSettings.getInstance().getSmallIconResourceId();

        // Check if the icon can be found
        if (bundleIconId == 0)
        {
            BatchLogger.error(false, "Batch.Push : Unable to find icon of the application. Did you correctly set your application icon in the manifest?");
            bundleIconId = applicationInfo.icon;
        }

        return bundleIconId;
    }

    /**
     * Build the notification.
     */
    public Notification buildNotification(@NonNull Context context)
    {
        int defaults = getNotificationDefaults();
        int icon = getSmallIcon(context);
        int color = BatchSettings.getInstance().getNotificationColor();

        Notification.Builder builder = new Notification.Builder(context)
            .setWhen(System.currentTimeMillis())
            .setDefaults(defaults)
            .setTicker(payload2.body)
            .setContentText(payload2.body)
            .setSmallIcon(icon)
            .setOnlyAlertOnce(true)
            .setAutoCancel(true);

        // Fetching a pending intent that starts the GUI activity.
        Intent startActivityIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent appLaunchPendingIntent = PendingIntent.getActivity(context, 0, startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setColor and setCategory exist only from API 21 and channels only from API 26, so older
        // devices skip them.
        if (color != -1 && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            builder.setColor(color);
        }

        if (appLaunchPendingIntent != null)
        {
            builder.setContentIntent(appLaunchPendingIntent);
        }

        if (payload2.title != null)
        {
            builder.setContentTitle(payload2.title);
        }

        if (payload2.category != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            builder.setCategory(payload2.category);
        }

        if (Build.VERSION.SDK_INT >= 26)
        {
            builder.setChannelId("_BATCHSDK_DEFAULT");
        }

        // Build.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // build() is available from API 16; earlier versions use the older getNotification.
            return builder.build();
        }
        else
        {
            return builder.getNotification();
        }
    }

    /**
     * Execute the output
     */
    @Override
    public boolean execute(LocalCampaign campaign)
    {
        Context context = LifecycleTracker.getInstance().getContext();
        // Without a tracked context, false is returned and nothing is shown or scheduled.
        if (context == null)
        {
            return false;
        }

        Calendar cal = getScheduledTime();

        if (cal == null)
        {
            Notification notification = buildNotification(context);
            showNotification(context, campaign.campaignId, notification);
        }
        else
        {
            long when = cal.getTimeInMillis();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null)
            {
                return false;
            }

            Intent intent = new Intent(context, AlarmNotificationBroadcastReceiver.class);
            // The extra holds the raw JSON, not payload2, so fromIntent parses it again through
            // fromJson.
            putExtra(intent, payloadKey, payload.toString());
            putExtra(intent, campaignIdKey, campaign.campaignId);

            // Intent equality ignores extras, so the request code is taken from the campaign id.
            // Scheduling the same campaign again replaces the extras and the alarm of one still
            // pending.
            int requestCode = campaign.campaignId != null ? campaign.campaignId.hashCode() : 0;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // From API 23, setAndAllowWhileIdle lets the alarm fire even while the device
                // idles. RTC_WAKEUP uses wall-clock time and wakes the device.
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, pendingIntent);
            }
            else
            {
                alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
            }
        }

        return true;
    }

    public void showNotification(Context context, String campaignId, Notification notification)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null)
        {
            // The id follows the same rule as the compat variant: collapse id hash, then campaign
            // id hash, then -1, under the "batch" tag.
            int id = payload2.collapseId == null ? (campaignId != null ? campaignId.hashCode() : -1) : payload2.collapseId.hashCode();
            BatchNotificationsBridge.notificationManagerNotify(manager, "batch", id, notification);
        }
    }

    /**
     * Get the notification payload from the given intent
     */
    public static NotificationOutput fromIntent(@NonNull Intent intent)
    {
        Bundle extras = getExtras(intent);

        if (extras == null)
        {
            return null;
        }

        try
        {
            String data = extras.getString(payloadKey);

            // A missing payload extra or invalid JSON ends in the catch below, so null is
            // returned.
            return NotificationOutput.fromJson(new JSONObject(data));
        }
        catch (Exception e)
        {
            BatchLogger.error("Can't deserialize object", e);
        }
        return null;
    }

    /**
     * Get the campaignId from an extras intent
     */
    public static String getCampaignId(@NonNull Intent intent)
    {
        Bundle extras = getExtras(intent);

        if (extras == null)
        {
            return null;
        }

        return extras.getString(campaignIdKey);
    }

    public static Bundle getExtras(Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (intent == null)
        {
            // For a null intent, this returns the object DexBridge.generateEmptyObject produces
            // for the Bundle type instead of null.
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getExtras();
    }

    public static Intent putExtra(Intent intent, String name, String value)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null)
        {
            // For a null intent, nothing is stored, and the object DexBridge produces for the
            // Intent type is returned.
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }
}
