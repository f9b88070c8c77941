// Stand-in for SafeDK's BatchLocationBridge: passes the LocationManager and fused-location calls through.
package com.safedk.android.internal.partials;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.List;

public class BatchLocationBridge {
    public static Location locationManagerGetLastKnownLocation(LocationManager manager, String provider) {
        return manager.getLastKnownLocation(provider);
    }

    public static List<String> locationManagerGetProviders(LocationManager manager, boolean enabledOnly) {
        return manager.getProviders(enabledOnly);
    }

    public static PendingResult<Status> gmsLocationRequestLocationUpdates(FusedLocationProviderApi api, GoogleApiClient client,
                                                                          LocationRequest request, LocationListener listener) {
        return api.requestLocationUpdates(client, request, listener);
    }

    // SafeDK's hook on a received fix: nothing is inspected here.
    public static void playLocationListenerOnLocationChanged(Location location) {
    }
}
