/*
 * Refreshes PhoneManager's network reachability whenever the screen turns on.
 */
package com.renrofen.textme3.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by PhoneManager for screen on/off: when the screen comes back on, the core's
 * network reachability is refreshed so its registration is up to date.
 */
public class KeepAliveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, such as screen off, do nothing, and so does a screen-on that arrives
        // before PhoneManager exists.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && PhoneManager.isInstanceCreated()) {
            PhoneManager.getInstance().refreshNetworkReachability(context);
        }
    }
}
