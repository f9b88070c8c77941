/*
 * Watches the device's call state and reports it to one listener that the caller supplies.
 * startListening stores the listener and registers a broadcast receiver for phone-state-change
 * broadcasts. The receiver reads each broadcast's state extra and logs it, and dispatchState maps
 * it onto the CallState enum before passing it to the listener. stopListening unregisters the
 * receiver saved by startListening, so it belongs after that call.
 */
package com.renrofen.textme3.phone.callstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class PhoneStateMonitor {

    private static final String TAG = "a";

    private BroadcastReceiver stateReceiver;

    private CallStateListener listener;

    public enum CallState {
        RINGING, OFFHOOK, IDLE
    }

    public interface CallStateListener {

        public void onCallStateChanged(CallState state);

    }

    public static PhoneStateMonitor create() {
        return new PhoneStateMonitor();
    }

    public void startListening(Context context, CallStateListener listener) {
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The listener is kept in a field so that the receiver's callback can reach it later
        // through dispatchState.
        this.listener = listener;

        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String state = getStringExtraSafely(intent, TelephonyManager.EXTRA_STATE);
                Log.d(TAG, "State in intent: " + state);
                dispatchState(context, state);
            }
        };
        context.registerReceiver(stateReceiver, filter);
    }

    // Logs the call and returns an empty string instead of failing on a null intent.
    private static String getStringExtraSafely(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringExtra(Ljava/lang/String;)Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getStringExtra(name);
    }

    /**
     * Unregisters the receiver saved by the most recent startListening call.
     */
    public void stopListening(Context context) {
        context.unregisterReceiver(stateReceiver);
    }

    private void dispatchState(Context context, String tmState) {
        CallState state = null;
        // Matches the TelephonyManager state values "IDLE", "RINGING" and "OFFHOOK"; any other
        // value leaves state null, and the listener is then called with null.
        switch (tmState) {
            case "IDLE":
                state = CallState.IDLE;
                break;
            case "RINGING":
                state = CallState.RINGING;
                break;
            case "OFFHOOK":
                state = CallState.OFFHOOK;
                break;
        }
        if (listener != null) {
            listener.onCallStateChanged(state);
        } else {
            Log.e(TAG, "onCallStateChanged -> listener is null");
        }
    }

}
