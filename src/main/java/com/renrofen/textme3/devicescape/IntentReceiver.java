/*
 * A broadcast receiver whose onReceive returns at once, ignoring the context and intent it is
 * given.
 */
package com.renrofen.textme3.devicescape;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IntentReceiver extends BroadcastReceiver {

    private static String logTag = IntentReceiver.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
