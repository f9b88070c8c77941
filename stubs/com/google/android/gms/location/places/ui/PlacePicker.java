// Stand-in for Google Places' PlacePicker: builds the intent of the Play services place picker and reads its result.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;

public class PlacePicker {
    private static final String EXTRA_PLACE = "selected_place";

    // The picked place in the picker's result, or null when there is none.
    public static Place getPlace(Intent data, Context context) {
        if (data == null) return null;
        Object place = data.getParcelableExtra(EXTRA_PLACE);
        return place instanceof Place ? (Place) place : null;
    }

    public static class IntentBuilder {
        private final Intent intent = new Intent("com.google.android.gms.location.places.ui.PICK_PLACE")
                .setPackage("com.google.android.gms");

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
            int status = availability.isGooglePlayServicesAvailable(activity);
            if (status == ConnectionResult.SUCCESS) return new Intent(intent);
            if (availability.isUserResolvableError(status)) {
                throw new GooglePlayServicesRepairableException(status, "Google Play services is not ready",
                        availability.getErrorResolutionIntent(activity, status, null));
            }
            throw new GooglePlayServicesNotAvailableException(status);
        }
    }
}
