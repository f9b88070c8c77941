package com.renrofen.sdk.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.widget.AlertBanner;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

import me.leolin.shortcutbadger.ShortcutBadger;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The notification helper
 *
 */
public abstract class NotificationHelper {


    private final static String TAG = "a";


    /**
     * We are currently using the support library
     */
    private static NotificationManagerCompat notificationManager;

    /**
     * Manage the notifications visiblity
     */
    private static boolean notificationsEnabled = true;

    /**
     * Manage vibration of notifications
     */
    private static boolean vibrationEnabled = true;

    /**
     * Manage LEDs
     */
    private static boolean ledEnabled = true;

    /**
     * Manage the ringtones
     */
    private static boolean ringtoneEnabled = true;

    /**
     * Manage message preview
     */
    private static boolean previewEnabled = true;

    /**
     * Show on pebble enabled
     */
    private static boolean pebbleEnabled = true;

    /**
     * Whether the preferences have been loaded
     */
    private static boolean settingsLoaded;

    /**
     * Show Alert Banner
     */
    private static boolean bannerEnabled = true;

    /**
     * Constructor
     *
     * @param context
     */
    public NotificationHelper(Context context) {

        // The manager is static and shared, so each new instance replaces it for all static
        // methods. showNotification uses it without a null check, so construct a helper before
        // showing anything.
        notificationManager = NotificationManagerCompat.from(context);
    }

    /**
     * isPreviewEnabled goes through this method for its one-time lazy load.
     */
    public void loadPreferences(Context context, SharedPreferences sharedPreferences) {
        readPreferences(context, sharedPreferences);
    }

    /**
     * Loads preferences
     *
     * @param context           to read the preferences from the context
     * @param sharedPreferences
     */
    public void readPreferences(Context context, SharedPreferences sharedPreferences) {

        SharedPreferences preferences = sharedPreferences;

        // Every key defaults to true, so with nothing stored all notification features are on.
        notificationsEnabled = preferences.getBoolean(context.getString(R.string.preferences_key_notification_enable_disable), true);
        previewEnabled = preferences.getBoolean(context.getString(R.string.preferences_key_notification_preview), true);
        vibrationEnabled = preferences.getBoolean(context.getString(R.string.preferences_key_notification_vibration), true);
        ledEnabled = preferences.getBoolean(context.getString(R.string.preferences_key_notification_phone_led), true);
        ringtoneEnabled = preferences.getBoolean(context.getString(R.string.preferences_key_notification_enable_disable_ringtone), true);
        pebbleEnabled = preferences.getBoolean(context.getString(R.string.preferences_key_notification_show_on_pebble), true);
        bannerEnabled = preferences.getBoolean(context.getString(R.string.preferences_key_notification_alert_banner), true);

        // Set only after all seven reads succeed. If a read throws, the flag stays false and the
        // next isPreviewEnabled call tries again.
        settingsLoaded = true;

    }

    /**
     * Cancel a notification
     * <p/>
     * Cancelling id 3000 also clears the unread count badge
     *
     * @param notificationId the id of the current notification
     */
    public static void cancelNotification(final int notificationId) {
        // Null until a helper is constructed. Cancelling is then skipped, but the badge step below
        // still runs.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        if (notificationId == 3000) {
            // When the application instance is not yet available, the badge is left unchanged.
            if (TextMeUp.getInstance() != null) {
                Context context = TextMeUp.getInstance();
                context = context.getApplicationContext();
                clearBadge(context);
            }
        }
    }

    /**
     * @param notificationId the id of the notification; a notification with the same id replaces the older one
     * @param notification   an instance of the app notifiation to show onscreen
     */
    public static void showNotification(final int notificationId, final Notification notification) {
        // Dropped entirely while notifications are disabled in preferences. A null notification is
        // ignored as well.
        if (notificationsEnabled) {
            if (notification != null)
                notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Shows an alert banner
     *
     * @param context    The App's context needed for inflating Views
     * @param username   The username shown above the message, hidden when null
     * @param message    The Message to be displayed on the banner
     * @param avatar     The profile picture of the user
     * @param clickEvent The intent to redirect to
     */
    public static void showAlertBanner(Context context, String username, String message, Bitmap avatar, PendingIntent clickEvent) {

        // Checked first so a disabled banner inflates nothing.
        if (!bannerEnabled) {
            return;
        }

        final AlertBanner alert = new AlertBanner(context);

        // A null or empty message shows no banner.
        if (message == null || message.length() == 0) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent. AlertBanner receives the view through setContentView.
        final View contentView = inflater.inflate(R.layout.alert_banner, null);
        final BannerViews views = new BannerViews();

        views.avatar = (ImageView) contentView.findViewById(R.id.avatar);
        views.usernameLabel = (TextView) contentView.findViewById(R.id.usernameLabel);
        views.messageLabel = (TextView) contentView.findViewById(R.id.message);
        // A null avatar leaves the image view empty.
        views.avatar.setImageBitmap(avatar);

        // With no username the label is GONE, so the message takes its space.
        if (username == null) {
            views.usernameLabel.setVisibility(View.GONE);
        } else {
            views.usernameLabel.setText(username);
            views.usernameLabel.setVisibility(View.VISIBLE);
        }

        // Trim the preview to get rid of new lines
        views.messageLabel.setText(message.replace("\n", " ").trim());

        alert.setContentView(contentView);
        alert.setClickIntent(clickEvent);

        // show() is posted to the main looper so this method can be called from any thread. The
        // banner appears after this method returns.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                alert.show();
            }
        });
    }

    /**
     * Update the Application badge number labeled for unread count by querying the unread message count from the database
     *
     * @param context The Application Context
     */
    public static void updateBadge(Context context) {
        // The context argument is used only for the badge. The count itself always comes from the
        // TextMeUp application context.
        Observable.fromCallable(() -> getUnreadCount())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(integer -> applyBadgeCount(context, integer)
                        , error -> logBadgeError(error));
    }

    private static Integer getUnreadCount() {
        // The database count is narrowed with an int cast.
        int unreadMessages = (int) com.renrofen.textme3.database.gen.Message.getUnreadCount(TextMeUp.getInstance().getApplicationContext());

        return unreadMessages;
    }

    private static void applyBadgeCount(Context context, Integer unreadMessages) {
        // If the badger throws, the exception is reported and the badge is reset to 0 so no stale
        // count stays visible. A throw from that second call propagates.
        try {
            applyShortcutBadgerCount(context, unreadMessages);
        } catch (Exception e) {
            e.printStackTrace();
            logCrashlyticsException(e);
            applyShortcutBadgerCount(context, 0);
        }

    }

    private static void logBadgeError(Throwable throwable) {
        // Only the message is logged, not the stack trace.
        Log.e(TAG, "Error applying count on badge " + throwable.getMessage());
    }

    /**
     * Remove the unread count badge of the Application
     *
     * @param context the Application Context
     */
    public static void clearBadge(Context context) {
        // Count 0 removes the badge. This does nothing when ShortcutBadger is disabled.
        applyShortcutBadgerCount(context, 0);
    }

    /**
     * Set the notification category if devices is running Lollipop and later
     * The category will be used to control priorities among other notifications
     *
     * @param builder  the notification builder
     * @param category the category
     */
    protected static void setCategory(NotificationCompat.Builder builder, String category) {

        // Lollipop and up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(category);
        }
    }

    /**
     * Set the priority of a notification that Android will use for ordering the notifications
     *
     * @param builder  the notification builder
     * @param priority the priority to apply to the notification
     */
    protected static void setPriority(NotificationCompat.Builder builder, int priority) {

        // Priority is applied only on Jelly Bean MR1 and later. Older devices keep the builder's
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setPriority(priority);
        }
    }

    /**
     * Sets the title of the notification
     *
     * @param builder
     * @param title   this title will be displayed as the notification title
     */
    protected static void setContentTitle2(NotificationCompat.Builder builder, String title) {
        builder.setContentTitle(title);
    }

    /**
     * Sets the title of the notification
     * Will fallback on another title of the preview setting is not enabled
     *
     * @param builder
     * @param title         this title will be displayed as the notification title
     * @param titleFallback to anonymize the notification
     */
    protected static void setContentTitleWithFallback(NotificationCompat.Builder builder, String title, String titleFallback) {

        // Reading the preview setting may trigger the lazy preference load.
        if (NotificationHelper.isPreviewEnabled()) {
            builder.setContentTitle(title);
        } else {
            builder.setContentTitle(titleFallback);
        }
    }

    /**
     * Sets the text of the notification
     *
     * @param builder
     * @param text    this text will be displayed as the notification content
     */
    protected static void setContentText(NotificationCompat.Builder builder, String text) {
        builder.setContentText(text);
    }

    /**
     * Sets the text of the notification
     * Will fallback on another text of the preview setting is not enabled
     *
     * @param builder
     * @param text         this text will be displayed as the notification content
     * @param textFallback to anonymize the notification
     */
    protected static void setContentTextWithFallback(NotificationCompat.Builder builder, String text, String textFallback) {
        if (NotificationHelper.isPreviewEnabled()) {
            builder.setContentText(text);
        } else {
            builder.setContentText(textFallback);
        }
    }

    /**
     * Set the small icon
     *
     * @param builder
     * @param icon    the drawable meant to be a small icon
     */
    protected static void setSmallIcon2(NotificationCompat.Builder builder, int icon) {
        builder.setSmallIcon(icon);
    }

    /**
     * Set the notification sound
     * If sound is null, the default notification sound will be assigned
     * If ringtone parameter is disabled, then no sound
     *
     * @param builder
     * @param sound   the content uri for the sound
     */
    protected static void setSound2(NotificationCompat.Builder builder, Uri sound) {

        // With the ringtone off, neither a sound nor DEFAULT_SOUND is set, and the notification
        // gets no sound from this method.
        if (ringtoneEnabled) {
            if (sound != null) {
                builder.setSound(sound);
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }
    }

    /**
     * Set the sound and defaults.
     *
     * @param builder
     * @param sound
     */
    protected static void setSoundAndDefaults(NotificationCompat.Builder builder, @Nullable Uri sound) {

        if (ringtoneEnabled && vibrationEnabled && ledEnabled) {
            if (sound != null) {
                if (sound.toString().contains("content://settings")) {
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                } else {
                    builder.setSound(sound);
                    builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                }
            } else {
                // With all three on, a null sound means no sound at all. The other ringtone
                // branches fall back to DEFAULT_SOUND instead.
                builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS).setSound(null);
            }
        } else if (ringtoneEnabled && ledEnabled) {
            if (sound != null) {
                if (sound.toString().contains("content://settings")) {
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                } else {
                    builder.setSound(sound);
                    builder.setDefaults(Notification.DEFAULT_LIGHTS);
                }
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            }
        } else if (ringtoneEnabled && vibrationEnabled) {
            if (sound != null) {
                if (sound.toString().contains("content://settings")) {
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                } else {
                    builder.setSound(sound);
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                }
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            }

        } else if (vibrationEnabled && ledEnabled) {
            // Reaching this or the next two branches means the ringtone is off, so the sound
            // argument is not used. For example, ringtone on with vibration on is already taken by
            // an earlier branch.
            builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        } else if (vibrationEnabled) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else if (ledEnabled) {
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        } else if (ringtoneEnabled) {
            // Only the ringtone is on here, so sound is set without vibration or lights.
            if (sound != null) {
                if (sound.toString().contains("content://settings")) {
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                } else {
                    builder.setSound(sound);
                }
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }

    }

    /**
     * Set a large icon for the notification content
     *
     * @param builder
     * @param icon    this icon will be used as the notification large icon
     */
    protected static void setLargeIcon(NotificationCompat.Builder builder, Bitmap icon) {
        builder.setLargeIcon(icon);
    }

    /**
     * Set visiblity relative to conditions
     *
     * @param builder
     */
    protected static void setVisibility(NotificationCompat.Builder builder) {


        // Lollipop and up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Preview off gives PRIVATE. Preview on with the app lock enabled gives SECRET, which
            // keeps it off the lock screen. Otherwise the result is PUBLIC.
            int visibility = Notification.VISIBILITY_PUBLIC;

            // Check if previews are disabled
            if (!isPreviewEnabled()) {
                visibility = Notification.VISIBILITY_PRIVATE;
            } else {
                // preview enabled, check the lock screen
                if (AbstractBaseApplication.getInstance().isLockEnabled()) {
                    visibility = Notification.VISIBILITY_SECRET;
                } else {
                    visibility = Notification.VISIBILITY_PUBLIC;
                }
            }
            builder.setVisibility(visibility);
        }
    }

    public static boolean isPreviewEnabled() {
        // This lazy load means callers need not load preferences first. It requires TextMeUp's
        // notification helper and app context to exist already.
        if (!settingsLoaded) {
            Context context = TextMeUp.getAppContext();

            TextMeUp.getNotificationHelper().loadPreferences(context, PreferenceManager.getDefaultSharedPreferences(context));
        }

        return previewEnabled;
    }

    /**
     * Logs the exception to Crashlytics, only while SafeDK keeps Crashlytics enabled, and times the call
     */
    public static void logCrashlyticsException(Throwable throwable) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        // This uses the same gate and timing as the bus wrappers. While Crashlytics is disabled,
        // the report is dropped.
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    /**
     * Applies the badge count, only while SafeDK keeps ShortcutBadger enabled, and times the call
     *
     * @return false when the SDK is disabled, else the result of ShortcutBadger
     */
    public static boolean applyShortcutBadgerCount(Context context, int count) {
        Logger.d("ShortcutBadger|SafeDK: Call> Lme/leolin/shortcutbadger/b;->a(Landroid/content/Context;I)Z");
        // While the badger is disabled, every badge update does nothing and returns false.
        if (!DexBridge.isSDKEnabled("me.leolin.shortcutbadger")) {
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("me.leolin.shortcutbadger",
                "Lme/leolin/shortcutbadger/b;->a(Landroid/content/Context;I)Z");
        // If applyCount throws, stopMeasure is skipped and the exception reaches the catch in
        // applyBadgeCount.
        boolean applied = ShortcutBadger.applyCount(context, count);
        stats.stopMeasure("Lme/leolin/shortcutbadger/b;->a(Landroid/content/Context;I)Z");
        return applied;
    }

    /**
     * To hold and simplify the processing of views in the Alert Banner
     */
    private static class BannerViews {

        /**
         * A fresh holder is built for each banner and never reused.
         */
        public ImageView avatar = null;
        public TextView usernameLabel = null;
        public TextView messageLabel = null;
    }
}
