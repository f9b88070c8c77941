package com.renrofen.textme3.push;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.renrofen.textme3.R;
import com.renrofen.textme3.session.CurrentUser;

/**
 * Service to handle push from {@link PushBroadcastReceiver}
 *
 */
public class PushIntentService extends IntentService {

    private static final String TAG = PushIntentService.class.getSimpleName();

    public PushIntentService() {
        super("PushIntentService");
    }

    /**
     * Runs on the IntentService worker thread. Every path with a non-null intent ends in
     * completeWakefulIntent, releasing the wake lock from PushBroadcastReceiver.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "intent is null!");
            return;
        }
        Bundle extras = intent.getExtras();
        Log.d(TAG, "onHandleIntent: " + intent.toString() + " extra: " + extras.toString());
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Pushes with no extras are skipped entirely, but the wake lock is still released below.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle

            Log.d(TAG, "onHandleIntent extra not Empty - message Type : " + messageType);

            /**
             * Filter messages based on message type and ignore any message
             * types that are not handled.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.e(TAG, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.d(TAG, "Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                // Ensure a user is logged in
                CurrentUser currentUser = CurrentUser.get(this);

                // A notification is only built when a user is present.
                if (currentUser != null) {
                    // send notifiction
                    sendNotification(extras);
                } else {
                    Log.e(TAG, "You receive a notification without User, you are probably not logged. PLease be sure to unregister the device when you logout");
                }
            }

        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        PushBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Send Notification
     */
    private void sendNotification(Bundle extras) {
        Log.d(TAG, "sendNotification");

        // Get shared preferences
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // An unset preference counts as enabled, so notifications show until the user turns them
        // off.
        if (pref != null) {
            // check if user disable notification
            if (pref.getBoolean(getString(R.string.preferences_key_notification_enable_disable), true)) {
                // instantiate
                PushNotificationSender notificator = new PushNotificationSender(this);

                // Send notification
                notificator.send(extras);
            }
        }
    }
}
