// Stand-in for Google Places (play-services-places, not served): the Places Apis for a GoogleApiClient.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.standin.RemoteServiceApi;

public final class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = RemoteServiceApi.create("Places.GEO_DATA_API", 65,
            "com.google.android.gms.location.places.GeoDataApi", "com.google.android.gms.location.places.internal.IGooglePlacesService");
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API = RemoteServiceApi.create("Places.PLACE_DETECTION_API", 66,
            "com.google.android.gms.location.places.PlaceDetectionApi", "com.google.android.gms.location.places.internal.IGooglePlaceDetectionService");

    private Places() {
    }
}
