/*
 * Subscribes the app to nearby beacon sightings as a background task run for the beacon manager.
 * performTask needs a current activity and a connected Google API client. It removes any earlier
 * subscription bound to the manager's pending intent, builds one message filter from the stored
 * iBeacon and Eddystone filters, and subscribes with a BLE-only strategy. The result arrives
 * asynchronously and is reported through onSuccess or onFailure. The static helpers wrap Play
 * services calls so that a null argument gives false, 0 or no call instead of an exception.
 */
package com.batch.android.geofence.beacon;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.support.annotation.NonNull;

import com.batch.android.BeaconIntentService;
import com.batch.android.lifecycle.LifecycleTracker;
import com.batch.android.geofence.cache.BackgroundTask;
import com.batch.android.log.BatchLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.MessageFilter;
import com.google.android.gms.nearby.messages.NearbyMessagesStatusCodes;
import com.google.android.gms.nearby.messages.Strategy;
import com.google.android.gms.nearby.messages.SubscribeOptions;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Handles registration of beacons regions.
 */
public class BeaconRegistrar extends BackgroundTask
{
    /**
     * Beacon regions to register.
     */
    private List<BeaconFilter> filters;

    /**
     * Constructor.
     *
     * @param filters BeaconFilter list.
     */
    public BeaconRegistrar(List<BeaconFilter> filters)
    {
        super(BeaconManager.getInstance());
        // The list is copied, so later changes to the caller's list do not change what gets
        // registered.
        this.filters = new ArrayList<>(filters);
    }

    /**
     * Registers beacons.
     */
    @Override
    protected void performTask(final Context context)
    {
        Activity activity = LifecycleTracker.getInstance().getCurrentActivity();
        // The API client is obtained from an activity, so a call made while no activity is tracked
        // fails at once.
        if (activity == null) {
            BatchLogger.error("Activity is null. Can't register beacons in a non-activity context");
            onFailure(context);
            return;
        }

        GoogleApiClient client = BeaconIntentService.getGoogleApiClient(activity);

        // A null client also counts as not connected and fails the task.
        if (!isConnected(client))
        {
            onFailure(context);
            return;
        }

        // Unsubscribing with this same pending intent first removes the subscription left by a
        // previous run, so filters dropped since then stop matching.
        PendingIntent pendingIntent = BeaconManager.getInstance().getPendingIntent(context);

        // Unsubscribe in any case
        Nearby.Messages.unsubscribe(client, pendingIntent);

        // Add subscription with all beacons and set strategy to "BLE_ONLY".
        MessageFilter.Builder filterBuilder = new MessageFilter.Builder();
        for (BeaconFilter beacon : this.filters)
        {
            if (beacon instanceof IBeaconFilter)
            {
                IBeaconFilter iBeacon = (IBeaconFilter) beacon;
                try
                {
                    // UUID.fromString throws on a malformed string; that filter is logged and
                    // skipped while the others are still added. Major and minor are passed exactly
                    // as stored and may be null, since IBeaconFilter already drops the minor when
                    // the major is null.
                    filterBuilder.includeIBeaconIds(UUID.fromString(iBeacon.getNamespaceId()), iBeacon.getMajor(), iBeacon.getMinor());
                }
                catch (Exception e)
                {
                    BatchLogger.error(true, iBeacon.getNamespaceId() + " is not a valid iBeacon UUID.", e);
                }
            }
            else if (beacon instanceof EddystoneFilter)
            {
                EddystoneFilter eddystoneBeacon = (EddystoneFilter) beacon;
                try
                {
                    // Namespace and instance ids are handed over as strings; if the builder
                    // rejects them, only this filter is logged and skipped.
                    filterBuilder.includeEddystoneUids(eddystoneBeacon.getNamespaceId(), eddystoneBeacon.getInstanceId());
                }
                catch (Exception e)
                {
                    BatchLogger.error(true, eddystoneBeacon.getNamespaceId() + " is not a valid Eddystone Beacon UUID.", e);
                }
            }
        }
        MessageFilter filter = filterBuilder.build();

        SubscribeOptions subOptions = new SubscribeOptions.Builder()
                .setFilter(filter)
                .setStrategy(Strategy.BLE_ONLY)
                .build();

        // The callback runs once the subscribe call completes, usually after performTask has
        // returned, so success or failure is reported later.
        setResultCallback(Nearby.Messages.subscribe(client, pendingIntent, subOptions), new ResultCallback<Status>()
        {
            @Override
            public void onResult(@NonNull Status status)
            {
                if (isSuccess(status))
                {
                    BatchLogger.debug("Registered beacons with success.");
                    onSuccess(context);
                }
                else
                {
                    // getStatusCodeString turns the numeric code into its constant name for the
                    // log.
                    BatchLogger.error("Failed to register beacons. Error: " + NearbyMessagesStatusCodes.getStatusCodeString(getStatusCode(status)));
                    onFailure(context);
                }
            }
        });
    }

    public static boolean isConnected(GoogleApiClient client)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/GoogleApiClient;->isConnected()Z");
        if (client == null)
        {
            return false;
        }
        return client.isConnected();
    }

    public static void setResultCallback(PendingResult pendingResult, ResultCallback callback)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/PendingResult;->setResultCallback(Lcom/google/android/gms/common/api/ResultCallback;)V");
        // With a null pending result, no callback is attached at all.
        if (pendingResult == null)
        {
            return;
        }
        pendingResult.setResultCallback(callback);
    }

    public static int getStatusCode(Status status)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/Status;->getStatusCode()I");
        if (status == null)
        {
            return 0;
        }
        return status.getStatusCode();
    }

    public static boolean isSuccess(Status status)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/Status;->isSuccess()Z");
        if (status == null)
        {
            return false;
        }
        return status.isSuccess();
    }
}
