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

    public void send(Bundle extras) {
        new PushMessageHandler(context).handlePush(new RemoteMessage(extras));
    }
}
