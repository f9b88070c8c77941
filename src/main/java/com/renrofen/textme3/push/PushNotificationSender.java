/*
 * Wraps a push Bundle in a RemoteMessage and passes it to a new PushMessageHandler on the main
 * thread.
 */
package com.renrofen.textme3.push;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Hands a GCM push's extras to the same handler that FCM pushes go through, which builds the
 * notification or runs the push's action.
 */
public class PushNotificationSender {

    private final Context context;

    public PushNotificationSender(Context context) {
        this.context = context;
    }

    /** The handler has the screens show the push, so it runs on their thread, the main one. */
    public void send(final Bundle extras) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A new handler is built for each push with the sender's context; because the work
                // is posted, send returns before the push is handled.
                new PushMessageHandler(context).handlePush(new RemoteMessage(extras));
            }
        });
    }
}
