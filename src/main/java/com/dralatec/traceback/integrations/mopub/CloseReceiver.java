/*
 * Broadcast receiver that, for any intent it receives, hands its owner a CloseCallbackRunnable,
 * leaving it to onCallbackReceived how and when the click report runs.
 */
package com.dralatec.traceback.integrations.mopub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CloseReceiver extends BroadcastReceiver
{
    final MopubIntegration owner;

    CloseReceiver(MopubIntegration owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        owner.onCallbackReceived(new CloseCallbackRunnable(this));
    }
}
