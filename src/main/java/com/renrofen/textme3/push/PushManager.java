/*
 * Single shared handler for incoming push payloads, created through getInstance. onMessageReceived
 * shows a simple notification when the payload has a "message" entry, replacing "TextMe" with the
 * app name. When the payload has a "pa" entry, it posts handlePushAction to the main looper.
 * handlePushAction ignores "refill", requests the user profile on "account_updated", and opens an
 * overlay for actions starting with "overlay".
 */
package com.renrofen.textme3.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.renrofen.sdk.api.core.request.GetUserProfileRequest;
import com.renrofen.sdk.api.core.DeviceApi;
import com.renrofen.sdk.gcm.AbstractGcmManager;
import com.renrofen.sdk.impl.activity.OverlayActivity;
import com.renrofen.textme3.NotificationHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;

/**
 * This class is a Singleton for AbstractGcmManager
 * It handles incoming push notification messages.
 */
public class PushManager extends AbstractGcmManager {
    private static final String TAG = PushManager.class.getSimpleName();

    private static PushManager instance;

    /**
     * The first call's context and projectNumber build the instance. Later calls return that
     * instance and ignore their arguments.
     */
    public static PushManager getInstance(Context context, String projectNumber) {
        if (instance == null) {
            instance = new PushManager(context, projectNumber);
        }
        return instance;
    }

    private PushManager(Context context, String projectNumber) {
        super(context, projectNumber);
    }

    @Override
    protected void onMessageReceived(Bundle data) {
        Log.d(TAG, "onMessageReceived");

        // If custom message
        if (data.containsKey("message")) {

            // Get data
            final String message = data.getString("message");

            // This guards against the key being present with a null value.
            if (message != null) {
                // Every occurrence of "TextMe" is replaced, so "TextMe credit from TextMe" becomes
                // the app name twice.
                NotificationHelper.showSimpleNotification(this, getString(R.string.app_name), message.replace("TextMe", getString(R.string.app_name)), null);
            }
        }

        // To handle push action

        final String pushAction = data.getString("pa");

        if (pushAction != null) {
            // handlePushAction runs later on the main thread, after onMessageReceived has
            // returned, not on the thread that delivered the message.
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    handlePushAction(pushAction);
                }
            });
        }

    }

    /**
     * Handle push notification action.
     */
    private void handlePushAction(String action) {

        // Matching here ignores case, so "REFILL" also takes no action. The "overlay" test below
        // is case-sensitive.
        if (action.equalsIgnoreCase("refill")) {
            // Nothing to do for a refill
        } else if (action.equalsIgnoreCase("account_updated")) {
            CurrentUser cu = CurrentUser.get(this);
            // The profile request is sent only when a user is loaded and has a positive id.
            if (cu != null && cu.getUserId() > 0) {
                DeviceApi.getUserProfile(new GetUserProfileRequest(this, TextMeUp.getBus(), cu.getUserId(), null));
            }
        } else if (action.startsWith("overlay")) {
            try {
                // For "overlay?a=1&url=X", tab[1] is "a=1&url=X", params are "a=1" and "url=X",
                // and OverlayActivity opens with "X". Only the first parameter named "url", in any
                // case, is used. An action without "?" or a parameter without "=" throws an index
                // exception, which is caught below.
                String tab[] = action.split("\\?");
                String params[] = tab[1].split("&");
                for (String param : params) {
                    String data[] = param.split("=");
                    if (data[0].equalsIgnoreCase("url")) {
                        OverlayActivity.start(this, data[1]);
                        break;
                    }
                }
            }
            catch(Exception e) {
                // Any failure while parsing or starting the overlay is reported and the action is
                // dropped.
                Crashlytics.logException(e);
            }
        }
    }
}
