/*
 * Resumes a call held back by a push: it starts the phone service if it is down and, when a
 * PhoneManager already exists, refreshes its network reachability.
 */
package com.renrofen.textme3.phone;

import android.content.Context;
import android.util.Log;

/**
 * Picks up an incoming call whose push came while the app could not take it: the payload was kept
 * in the user's settings, and the call is taken up again once the main screen is back.
 */
public class IncomingCallManager {

    private static final String TAG = "IncomingCallManager";

    /**
     * Brings the phone service and its SIP registration up, so the waiting call of the kept push
     * reaches PhoneManager's call-state handler.
     */
    public void resumeCall(Context context, String payload) {
        // The payload is only logged here.
        Log.d(TAG, "resumeCall " + payload);
        PhoneService.startIfNeeded(context);
        // Right after a first start the manager may not exist yet, because the service creates it
        // in onCreate; the refresh is then skipped.
        if (PhoneManager.isInstanceCreated()) {
            PhoneManager.getInstance().refreshNetworkReachability(context);
        }
    }
}
