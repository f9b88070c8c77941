// Stand-in for SafeDK's SoomlaLocationBridge: passes the LocationManager calls through.
package com.safedk.android.internal.partials;

import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class SoomlaLocationBridge {
    public static Location locationManagerGetLastKnownLocation(LocationManager manager, String provider) {
        return manager.getLastKnownLocation(provider);
    }

    public static List<String> locationManagerGetAllProviders(LocationManager manager) {
        return manager.getAllProviders();
    }
}
