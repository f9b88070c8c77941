/*
 * Obtains one coarse device location fix and publishes it as a Coordinates event on the app event
 * bus, with permission and location-setting checks in front. requestLocationWithPermission first
 * checks that a network or GPS provider is on, and shows a settings dialog if not. It then
 * requests fine-location permission when missing, and fetchLocation shows an optional progress
 * dialog before calling requestLocation. requestLocation registers one shared listener for a
 * single update, and a 3-second timer posts (-1, -1) if no fix was ever stored, then dismisses the
 * dialog. All state is static and shared by every caller.
 */
package com.renrofen.textme3.api.phoneNumber.filter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.base.feature.permission.PermissionManager;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.AnalyticsEvent2;

import java.util.List;

public class SingleShotLocationProvider {

    public static String logTag = "SingleShotLocationProvider";

    /**
     * Receives the fix once; requestLocation keeps only the latest callback in a static field, so
     * a second request replaces the first caller's callback.
     */
    public interface LocationCallback {
        void onLocationReceived(Coordinates coordinates);
    }

    /**
     * Latitude/longitude pair posted on the event bus; (-1, -1) is what the timeout in
     * requestLocation posts when no fix has been stored.
     */
    public static class Coordinates {
        public float longitude = -1;
        public float latitude = -1;

        public Coordinates(float latitude, float longitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }

        /**
         * Narrows the platform's double degrees to float, which keeps roughly seven significant
         * digits.
         */
        public Coordinates(double latitude, double longitude) {
            this.longitude = (float) longitude;
            this.latitude = (float) latitude;
        }

        @Override
        public String toString() {
            return "latitude: " + latitude + ", " + "longitude: " + longitude;
        }
    }

    /**
     * Shared by every request. The manager is created lazily once, the callback is replaced on
     * each request, and the listener is cleared by stopUpdates and rebuilt by ensureInitialized.
     */
    static LocationManager locationManager;
    static LocationCallback callback;
    static LocationListener locationListener;

    /**
     * Must run before requestLocation touches locationManager or locationListener; it only creates
     * what is null, so repeated calls reuse the same instances.
     */
    static void ensureInitialized() {
        if (locationManager == null) {
            locationManager = (LocationManager) TextMeUp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        }

        if (locationListener == null) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // The callback may already have been cleared by stopUpdates while this
                    // listener was still registered, so a late update is dropped here.
                    if (callback != null) {
                        callback.onLocationReceived(new Coordinates(location.getLatitude(), location.getLongitude()));
                    }
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            };
        }
    }


    /**
     * Set only by fetchLocation's callback and never cleared, so once any fix arrives, later
     * timeouts no longer post the (-1, -1) fallback.
     */
    static Coordinates lastLocation;

    /**
     * Registers for one update through whichever provider branch applies, then schedules the
     * 3-second timeout on the calling thread's looper unless the permission check returns first.
     * The context argument is not read; the application context is used instead.
     */
    public static void requestLocation(Context context, LocationCallback locationCallback) {

        ensureInitialized();

        // Holds whether the network provider is on; true selects the first branch below, false
        // falls through to the GPS check.
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        callback = locationCallback;

        // The timeout Handler runs on this looper, and passing a null looper to
        // requestSingleUpdate makes the listener callbacks arrive on this same thread.
        android.os.Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper);

        // Prefer network, fall back to GPS
        if (gps_enabled) {

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);


            // Check that we have permission prior to request a single update
            if (ActivityCompat.checkSelfPermission(TextMeUp.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(TextMeUp.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Returning here also skips scheduling the timeout, so neither the fallback
                // coordinates nor the progress dismiss is posted for this call.
                return;
            }
            locationManager.requestSingleUpdate(criteria, locationListener, null);
        } else if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Only this branch catches exceptions, such as a SecurityException when no location
            // permission is held; the error is logged and the timeout is still scheduled.
            try {
                // Define the criteria how to select the location provider
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                locationManager.requestSingleUpdate(criteria, locationListener, null);
            } catch(Exception iae) {
                Log.e(logTag, "Error getting location " + iae.getMessage());
            }
        }

        // Fires 3000 ms after the request whether or not a fix arrived; if one did, the progress
        // dialog receives a second dismiss event.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(lastLocation == null) {
                    postToBus(TextMeUp.getEventBus(), new Coordinates(-1.0F, -1.0F));
                }

                // Dismiss if whatever happens
                postToBus(TextMeUp.getEventBus(), new ProgressDialogConfiguration(logTag).dismiss());
            }
        }, 3000); // 3 seconds max
    }

    /**
     * Initializes only the manager, not the listener; true when either the network or the GPS
     * provider is on.
     */
    public static boolean isLocationEnabled() {

        if (locationManager == null) {
            locationManager = (LocationManager) TextMeUp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        }

        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    /**
     * Unregisters the listener, then clears both the callback and the listener, so the next
     * requestLocation builds a fresh listener through ensureInitialized.
     */
    public static void stopUpdates() {


        if(locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }

        callback = null;
        locationListener = null;

    }

    /**
     * Request location with using the permission system as well as the global location setting (on/off)
     *
     * @param activity
     */
    public static void requestLocationWithPermission(final Activity activity, final boolean showProgress) {

        // When no provider is on, only the settings dialog is shown and nothing is fetched; the
        // caller must start this again after location is enabled.
        if (!checkLocationEnabled(activity)) {
            return; // Location services disabled, prompted by dialog.
        }

        // Check the permission
        if(PermissionManager.isPermissionGranted(TextMeUp.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            fetchLocation(showProgress);
        } else {
            // Request access
            PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},  0, new PermissionManager.PermissionCallback() {
                @Override
                public String explainPermissions(List<String> permissionsRefused) {
                    return TextMeUp.getAppContext().getString(R.string.permission_explanation_location);
                }

                @Override
                public void onPermissionsGranted(List<String> permissionsGranted) {
                    // Both outcomes post a location_permission analytics event on the ad bus with
                    // granted true or false; only a grant goes on to fetch the location.
                    fetchLocation(showProgress);
                    postToBus(TextMeUp.getAdBus(), new AnalyticsEvent2("location_permission").putBoolean("granted", true));
                }

                @Override
                public void onPermissionsDenied(List<String> permissionsDenied) {
                    postToBus(TextMeUp.getAdBus(), new AnalyticsEvent2("location_permission").putBoolean("granted", false));

                }
            });
        }
    }

    /**
     * The progress dialog is created with the same logTag as the later dismiss events. The
     * location callback records the fix, posts it, dismisses the dialog and tears the listener
     * down.
     */
    static void fetchLocation(boolean showProgress) {

        // Show progress dialog or not
        if(showProgress) {
            postToBus(TextMeUp.getEventBus(), new ProgressDialogConfiguration(logTag).setProgressMessage(TextMeUp.getAppContext().getString(R.string.getting_location)));
        }

        SingleShotLocationProvider.requestLocation(TextMeUp.getAppContext(), new SingleShotLocationProvider.LocationCallback() {
            @Override
            public void onLocationReceived(SingleShotLocationProvider.Coordinates coordinates) {
                lastLocation = coordinates;
                postToBus(TextMeUp.getEventBus(), coordinates);
                postToBus(TextMeUp.getEventBus(), new ProgressDialogConfiguration(logTag).dismiss());
                // Unregistering after the first fix keeps this a single shot and clears the
                // callback, so any later update is dropped.
                stopUpdates();
            }
        });
    }

    /**
     * The activity argument is not read; returns null until the first fix arrives and the most
     * recent fix after that, across requests.
     */
    public static Coordinates getLastLocation(Activity context) {
        return lastLocation;
    }

    /**
     * Returns false and shows the settings dialog when neither provider is on.
     */
    static boolean checkLocationEnabled(final Activity activity) {
        if (!isLocationEnabled()) {
            showLocationSettingsDialog(activity);
            return false;
        } else {
            return true;
        }
    }

    static void showLocationSettingsDialog(final Activity activity) {
        //Show dialogue
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity).create();
        dialog.setTitle(activity.getString(R.string.enable_location));
        dialog.setMessage(activity.getString(R.string.location_off));
        // The positive button opens the system location settings screen; the negative button below
        // only closes the dialog.
        dialog.setButton(android.content.DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.location_settings), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent callGPSSettingIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityChecked(activity, callGPSSettingIntent);
            }

            // Logs the call and skips a null intent
            public void startActivityChecked(Activity target, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                target.startActivity(intent);
            }
        });

        dialog.setButton(android.content.DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        dialog.show();
    }

    // Posts to the bus only while SafeDK has the Otto SDK enabled, measuring the call
    public static void postToBus(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
