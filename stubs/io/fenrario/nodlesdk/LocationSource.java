// Stand-in for the Fenrario SDK's LocationSource: the device's latest known location, as the platform reports it.
package io.fenrario.nodlesdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationSource {
    public static class LocationFix {
        public final float latitude;
        public final float longitude;
        public final float altitude;
        public final float accuracy;
        public final int time;

        LocationFix(Location location) {
            latitude = (float) location.getLatitude();
            longitude = (float) location.getLongitude();
            altitude = (float) location.getAltitude();
            accuracy = location.getAccuracy();
            time = (int) (location.getTime() / 1000);
        }
    }

    private final LocationManager locationManager;
    private Location last;
    private LocationFix lastFix;

    public LocationSource(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    // The newest fix of any provider; the same object while the location is unchanged. Null without permission or fix.
    public synchronized LocationFix getLocation() {
        Location newest = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime())) newest = l;
            }
        } catch (SecurityException e) {
            return lastFix;
        }
        if (newest != null && (last == null || newest.getTime() != last.getTime())) {
            last = newest;
            lastFix = new LocationFix(newest);
        }
        return lastFix;
    }
}
