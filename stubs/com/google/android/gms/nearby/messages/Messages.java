// Stand-in for Nearby Messages: background beacon subscriptions, kept per PendingIntent. Nearby runs inside Google Play services, so a client that is not connected to them gets API_NOT_CONNECTED.
package com.google.android.gms.nearby.messages;

import android.app.PendingIntent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Messages {
    private final Map<PendingIntent, SubscribeOptions> subscriptions = new ConcurrentHashMap<>();

    public PendingResult<Status> subscribe(GoogleApiClient client, PendingIntent intent, SubscribeOptions options) {
        if (!client.isConnected()) return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        // Subscriptions are only recorded here, and no found message ever fires the PendingIntent,
        // whereas Nearby delivers matches to it.
        subscriptions.put(intent, options);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> unsubscribe(GoogleApiClient client, PendingIntent intent) {
        if (!client.isConnected()) return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        subscriptions.remove(intent);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
