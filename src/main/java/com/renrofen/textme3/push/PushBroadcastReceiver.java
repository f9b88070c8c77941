package com.renrofen.textme3.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Google Cloud Messaging {@link android.content.BroadcastReceiver}
 *
 */
public class PushBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        // Explicitly specify that PushIntentService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(),
                PushIntentService.class.getName());

        // start the service
        Intent wakefulIntent = intent.setComponent(comp);
        // The wake lock taken here stays held until PushIntentService calls completeWakefulIntent
        // with this same intent.
        startWakefulService(context, wakefulIntent);
        // Reports success for the broadcast once the service has been handed the intent.
        setResultCode(Activity.RESULT_OK);
    }

}
