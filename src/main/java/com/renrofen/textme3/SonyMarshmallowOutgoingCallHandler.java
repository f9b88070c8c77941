package com.renrofen.textme3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class SonyMarshmallowOutgoingCallHandler extends BroadcastReceiver {

    private static final String TAG = SonyMarshmallowOutgoingCallHandler.class.getSimpleName();

    // Number of the call this receiver placed itself, so its broadcast is let through once.
    private static String sReplacedNumber;

    @Override
    public void onReceive(Context context, Intent intent) {

        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        if (number != null && number.equals(sReplacedNumber)) {
            sReplacedNumber = null;
            return;
        }

        // Cancel the original outgoing call and place it again through ACTION_CALL
        setResultData(null);

        // If the extra is missing, concatenation yields "tel:null".
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number)));

        // Needed because the activity is started from a receiver context, not an activity.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If the call cannot be started, the error is only logged, and the original call stays
        // cancelled.
        sReplacedNumber = number;
        try {
            context.startActivity(callIntent);

        } catch (Exception exception) {
            sReplacedNumber = null;
            Log.e(TAG, Log.getStackTraceString(exception));
            exception.printStackTrace();
        }

    }
}
