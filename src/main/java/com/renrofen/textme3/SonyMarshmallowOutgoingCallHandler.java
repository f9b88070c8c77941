package com.renrofen.textme3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class SonyMarshmallowOutgoingCallHandler extends BroadcastReceiver {

    private static final String TAG = SonyMarshmallowOutgoingCallHandler.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Cancel the original outgoing call and place it again through ACTION_CALL
        setResultData(null);

        // If the extra is missing, concatenation yields "tel:null".
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)));

        // Needed because the activity is started from a receiver context, not an activity.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If the call cannot be started, the error is only logged, and the original call stays
        // cancelled.
        try {
            context.startActivity(callIntent);

        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
            exception.printStackTrace();
        }

    }
}
