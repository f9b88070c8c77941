/*
 * Starts PhoneService whenever a broadcast arrives and a current user can be loaded. The intent's
 * action is not examined.
 */
package com.renrofen.textme3.util.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.phone.PhoneService;

import java.security.InvalidParameterException;

public class DeviceBootReceiver extends BroadcastReceiver {

    private static final String TAG = DeviceBootReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");

        CurrentUser currentUser = null;

        try {
            // An InvalidParameterException here is treated like having no user: currentUser stays
            // null and nothing starts.
            currentUser = CurrentUser.get(context);
        } catch (InvalidParameterException e) {
        }

        if (currentUser != null) {
            // The explicit class makes PhoneService the target whatever the action says.
            Intent service = new Intent(Intent.ACTION_MAIN);
            service.setClass(context, PhoneService.class);
            context.startService(service);
        }
    }

}
