/*
 * Turns geofencing failures into readable log messages. getErrorMessage unwraps an ApiException to
 * its status code through the null-tolerant getStatusCode, then maps that code to text with
 * getErrorMessageForCode.
 */
package com.batch.android.geofence;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.safedk.android.utils.Logger;

/**
 * Geofence error utils
 */
public class GeofenceErrors
{
    /**
     * Hide default constructor
     */
    private GeofenceErrors()
    {
        // Utility class
    }

    /**
     * Get an error message with an exception
     */
    public static String getErrorMessage(Exception e)
    {
        // Only an ApiException carries a status code, so any other exception type, and a null
        // argument, gets the generic message.
        if (e instanceof ApiException)
        {
            ApiException ae = (ApiException) e;
            return getErrorMessageForCode(getStatusCode(ae));
        }

        return "Unknown geofence error.";
    }

    /**
     * Get an error message for a geofence error code
     */
    public static String getErrorMessageForCode(int code)
    {
        // Any code other than these three geofence limits falls through to the same generic text.
        switch (code)
        {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "Geofence not available.";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Too many geofences are registered.";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Too many geofence pending intents.";
        }

        return "Unknown geofence error.";
    }

    public static int getStatusCode(ApiException exception)
    {
        // Writes a debug trace line before each delegated call.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/ApiException;->getStatusCode()I");
        // A null exception yields 0 instead of throwing.
        if (exception == null)
        {
            return 0;
        }
        return exception.getStatusCode();
    }
}
